/*
 * Inflates the settings screen layout and binds its views once, during construction, exposing a
 * logo, twelve row containers, profile texts, two lists, seven menu buttons and a featured-item
 * panel as properties. The lookups run in declaration order after rootView is set, so a new
 * property must be declared below it. Only the back-button and second-list lookups are wrapped to
 * fall back to null.
 */
package app.mainui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.example.unitv.R

class SettingsLayoutHolder(activity: AppCompatActivity) {
    /**
     * No parent is passed, so the caller must attach rootView before any of these views can appear
     * on screen.
     */
    val rootView: View = activity.layoutInflater.inflate(R.layout.layout_new_settings_tv_premium, null)
    val logoImage = rootView.findViewById<ImageView>(R.id.imgLogo)
    /**
     * If the lookup throws, this is left null and the holder is still constructed.
     */
    val backButtonView: View? = try { rootView.findViewById(R.id.imgBack) } catch (_: Exception) { null }
    /**
     * Row properties are numbered by field order, not by their layout ids, which are out of
     * sequence.
     */
    val firstRowView = rootView.findViewById<View>(R.id.linear)
    val secondRowView = rootView.findViewById<View>(R.id.linear11)
    val thirdRowView = rootView.findViewById<View>(R.id.linear12)
    val fourthRowView = rootView.findViewById<View>(R.id.linear2)
    val fifthRowView = rootView.findViewById<View>(R.id.linear10)
    val sixthRowView = rootView.findViewById<View>(R.id.linear7)
    val seventhRowView = rootView.findViewById<View>(R.id.linear8)
    val eighthRowView = rootView.findViewById<View>(R.id.linear3)
    val ninthRowView = rootView.findViewById<View>(R.id.linear4)
    val tenthRowView = rootView.findViewById<View>(R.id.linear5)
    val eleventhRowView = rootView.findViewById<View>(R.id.linear6)
    val twelfthRowView = rootView.findViewById<View>(R.id.linear9)
    val avatarImage = rootView.findViewById<ImageView>(R.id.imageView)
    val nameText = rootView.findViewById<TextView>(R.id.txtUserName)
    val emailText = rootView.findViewById<TextView>(R.id.txtEmail)
    val phoneText = rootView.findViewById<TextView>(R.id.txtPhone)
    val addressText = rootView.findViewById<TextView>(R.id.txtAddress)
    val statusText = rootView.findViewById<TextView>(R.id.txtStatus)
    val primaryList = rootView.findViewById<RecyclerView>(R.id.recyclerView)
    val secondaryList: RecyclerView? = try { rootView.findViewById(R.id.recyclerView1) } catch (_: Exception) { null }
    /**
     * Reads the same status and version ids as MainLayoutHolder, which names them titleText and
     * subtitleText.
     */
    val footerText = rootView.findViewById<TextView>(R.id.txtState)
    val versionText = rootView.findViewById<TextView>(R.id.txtVn)
    /**
     * The same object as rootView under a second name.
     */
    val root: View = rootView
    val firstMenuButton = rootView.findViewById<View>(R.id.menuLive)
    val secondMenuButton = rootView.findViewById<View>(R.id.menuMovies)
    val thirdMenuButton = rootView.findViewById<View>(R.id.menuSeries)
    /**
     * Here the fourth button is the search entry, so the same ordinal names map to different menu
     * ids than in MainLayoutHolder.
     */
    val fourthMenuButton = rootView.findViewById<View>(R.id.menuSearch)
    val fifthMenuButton = rootView.findViewById<View>(R.id.menuStreamings)
    val sixthMenuButton = rootView.findViewById<View>(R.id.menuSettings)
    val seventhMenuButton = rootView.findViewById<View>(R.id.menuExit)
    val profileIcon = rootView.findViewById<View>(R.id.ivPerfil)
    val expiryDateText = rootView.findViewById<TextView>(R.id.dateExperiation_2)
    // The featured movie panel.
    val titleText = rootView.findViewById<TextView>(R.id.featuredTitle)
    val metaText = rootView.findViewById<TextView>(R.id.featuredMeta)
    val synopsisText = rootView.findViewById<TextView>(R.id.featuredSynopsis)
    val secondaryText = rootView.findViewById<TextView>(R.id.featuredSecondary)
    val tertiaryText = rootView.findViewById<TextView>(R.id.featuredTertiary)
    val posterImage = rootView.findViewById<ImageView>(R.id.featuredPoster)
    /**
     * Bound to the background image id but typed as a plain View.
     */
    val extraView = rootView.findViewById<View>(R.id.imgBackground)
    val headerView = rootView.findViewById<View>(R.id.headerBar)
    val subHeaderView = rootView.findViewById<View>(R.id.subHeaderBar)
}
