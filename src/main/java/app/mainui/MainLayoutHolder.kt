package app.mainui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.unitv.R

/**
 * Inflates the main layout once and keeps its views. Lookups are not null-checked, so a view
 * missing from the layout comes back null on first use.
 */
class MainLayoutHolder(activity: g.j_2) {
    val rootView: View = activity.layoutInflater.inflate(R.layout.layout_new_main_tv_premium, null)
    val imageLeft = rootView.findViewById<ImageView>(R.id.im_left)
    val imageRight = rootView.findViewById<ImageView>(R.id.im_right)
    val imageCenter = rootView.findViewById<ImageView>(R.id.im_center)
    /**
     * findViewById returns null rather than throwing when the id is absent, so the catch only
     * covers other failures.
     */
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
}
