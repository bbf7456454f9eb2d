/*
 * Inflates main_layout and looks up all its views once, at construction, so callers reach them as
 * fields; the constructor is private, so inflate is the only way in.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.example.unitv.R

/**
 * Views of the home screen's default layout (V1), main_layout.
 */
class MainLayoutBinding private constructor(val root: View) {
    /**
     * The thirteen panels are separate fields and nothing here groups them, so a new panel needs
     * its own field and id.
     */
    val panelOne: View = root.findViewById(R.id.panelOne)
    val panelTwo: View = root.findViewById(R.id.panelTwo)
    val panelThree: View = root.findViewById(R.id.panelThree)
    val panelFour: View = root.findViewById(R.id.panelFour)
    val panelFive: View = root.findViewById(R.id.panelFive)
    val panelSix: View = root.findViewById(R.id.panelSix)
    val panelSeven: View = root.findViewById(R.id.panelSeven)
    val panelEight: View = root.findViewById(R.id.panelEight)
    val panelNine: View = root.findViewById(R.id.panelNine)
    val panelTen: View = root.findViewById(R.id.panelTen)
    val panelEleven: View = root.findViewById(R.id.panelEleven)
    val panelTwelve: View = root.findViewById(R.id.panelTwelve)
    val panelThirteen: View = root.findViewById(R.id.panelThirteen)
    val titleText: TextView = root.findViewById(R.id.titleText)
    /**
     * By their ids, the ordinal names map in order to live, movies, series, search, refresh, exit
     * and settings.
     */
    val firstMenuButton: View = root.findViewById(R.id.menuLive)
    val secondMenuButton: View = root.findViewById(R.id.menuMovies)
    val thirdMenuButton: View = root.findViewById(R.id.menuSeries)
    val fourthMenuButton: View = root.findViewById(R.id.menuSearch)
    val fifthMenuButton: View = root.findViewById(R.id.menuRefresh)
    val sixthMenuButton: View = root.findViewById(R.id.menuExit)
    val seventhMenuButton: View = root.findViewById(R.id.menuSettings)
    val expiryDateText: TextView = root.findViewById(R.id.expiryDateText)
    val loadingView: View = root.findViewById(R.id.loadingView)
    val loadingText: TextView = root.findViewById(R.id.loadingText)

    companion object {
        // Inflated with no parent, so the root's layout parameters are not applied and the caller
        // must attach root itself.
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = MainLayoutBinding(inflater.inflate(R.layout.main_layout, null))
    }
}
