package app.mainui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.unitv.R

/**
 * Inflates the settings layout and holds its views; the row field names do not follow the
 * numbering of the layout ids.
 */
class SettingsLayoutHolder(activity: g.j_2) {
    val rootView: View = activity.layoutInflater.inflate(R.layout.layout_new_settings_tv_premium, null)
    val logoImage = rootView.findViewById<ImageView>(R.id.imgLogo)
    /**
     * Fields typed nullable show views that may be absent; the others are assumed to be present in
     * the layout.
     */
    val backButtonView: View? = try { rootView.findViewById(R.id.imgBack) } catch (_: Exception) { null }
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
    val footerText = rootView.findViewById<TextView>(R.id.txtState)
    val versionText = rootView.findViewById<TextView>(R.id.txtVn)
}
