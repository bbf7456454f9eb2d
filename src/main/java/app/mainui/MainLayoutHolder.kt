/*
 * Inflates the main screen layout without a parent and looks up its views once, during
 * construction, so callers reach the image slots, six content panels, the menu list, the status
 * texts and six menu buttons as plain properties. The lookups run in the field initialisers in
 * declaration order, after rootView is set. Only the top and bottom image lookups are wrapped to
 * fall back to null.
 */
package app.mainui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.example.unitv.R

class MainLayoutHolder(activity: AppCompatActivity) {
    /**
     * With a null parent, the layout params of the XML root are not applied, and the caller must
     * attach rootView itself.
     */
    val rootView: View = activity.layoutInflater.inflate(R.layout.layout_new_main_tv_premium, null)
    val imageLeft = rootView.findViewById<ImageView>(R.id.im_left)
    val imageRight = rootView.findViewById<ImageView>(R.id.im_right)
    val imageCenter = rootView.findViewById<ImageView>(R.id.im_center)
    val imageTop: ImageView? = try { rootView.findViewById(R.id.im_top) } catch (_: Exception) { null }
    val imageBottom: ImageView? = try { rootView.findViewById(R.id.im_bottom) } catch (_: Exception) { null }
    val viewFirst = rootView.findViewById<View>(R.id.layout1)
    val viewSecond = rootView.findViewById<View>(R.id.layout2)
    val viewThird = rootView.findViewById<View>(R.id.layout3)
    val viewFourth = rootView.findViewById<View>(R.id.layout4)
    val viewFifth = rootView.findViewById<View>(R.id.layout5)
    val viewSixth = rootView.findViewById<View>(R.id.layout6)
    val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerMenu)
    val titleText = rootView.findViewById<TextView>(R.id.txtState)
    val subtitleText = rootView.findViewById<TextView>(R.id.txtVn)
    val root: View = rootView
    val firstMenuButton = rootView.findViewById<View>(R.id.menuLive)
    val searchIcon = rootView.findViewById<View>(R.id.ivPesquisa)
    val secondMenuButton = rootView.findViewById<View>(R.id.menuMovies)
    val thirdMenuButton = rootView.findViewById<View>(R.id.menuSeries)
    val fourthMenuButton = rootView.findViewById<View>(R.id.menuStreamings)
    val fifthMenuButton = rootView.findViewById<View>(R.id.menuSettings)
    val sixthMenuButton = rootView.findViewById<View>(R.id.menuExit)
    val expiryDateText = rootView.findViewById<TextView>(R.id.dateExperiation_2)
}
