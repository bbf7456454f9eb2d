/*
 * Builds the main screen of MainActivity after a theme id is settled: it fetches a theme id off
 * the main thread, caches it in the theme manager's preferences and picks one of three layouts
 * from it. The chosen layout sets the isLayoutV2/isLayoutV3 flags and exactly one of the three
 * binding fields on the activity, and every later step reads those flags or reaches views through
 * null-safe calls on the bindings. After focus and full-screen setup it starts the background
 * stream loader and fills the title text. It then loads cached user data into SessionStore or asks
 * for a fresh refresh, and finally wires observers, click listeners and the horizontal lists for
 * the active layout. It is a suspend function that inflates views and calls setContentView, so it
 * must be resumed on the main thread; only the theme id lookup is moved to Dispatchers.IO.
 */
package app.mainui

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.unitv.R
import com.example.unitv.activities.MainActivity
import com.example.unitv.utils.BackgroundTask
import com.example.unitv.utils.ThemeIdLoader
import com.example.unitv.utils.UserDataRepository
import controller.AppStateController
import databinding.MainLayoutBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogUtil
import ui.ViewClickListener as ClickHandler

suspend fun MainUiInitializer(activity: MainActivity) {
    // Reading the property fails fast while the theme manager is not initialised
    activity.themeManager!!
    // The loader runs on the IO dispatcher and execution returns to the caller's thread
    // afterwards; a null result leaves whatever theme id is already cached untouched.
    val remoteThemeId = withContext(Dispatchers.IO, ThemeIdLoader(activity))
    if (remoteThemeId != null) {
        val prefs = activity.themeManager!!.prefs
        // The preference is written only when it differs, with 1 as the default for a missing key;
        // for example, cached 1 and remote 3 stores 3, so the read below yields 3 and the V3
        // layout is chosen.
        if (prefs.getInt("current_theme_id", 1) != remoteThemeId) {
            prefs.edit().putInt("current_theme_id", remoteThemeId).apply()
            Log.d("ThemeManager", "Tema salvo no cache: $remoteThemeId")
        }
    }
    // Reads back the cached value rather than remoteThemeId, so a failed remote lookup still uses
    // the last stored theme, or 1 if none was ever stored.
    val themeId = activity.themeManager!!.prefs.getInt("current_theme_id", 1)
    LogUtil.debug("Iniciando UI com Theme ID: ", themeId, "MainActivity")

    // Theme 2 and theme 3 have their own layouts, every other theme uses the default binding
    when (themeId) {
        2 -> {
            activity.isLayoutV2 = true
            activity.isLayoutV3 = false
            // Each branch sets both flags, stores one binding, shows its root and nulls the other
            // two bindings; the later null-safe calls on the unused bindings then do nothing.
            val v2Layout = MainLayoutHolder(activity)
            activity.v2Binding = v2Layout
            activity.setContentView(v2Layout.root)
            activity.mainBinding = null
            activity.v3Binding = null
        }
        3 -> {
            activity.isLayoutV3 = true
            activity.isLayoutV2 = false
            val v3Layout = SettingsLayoutHolder(activity)
            activity.v3Binding = v3Layout
            activity.setContentView(v3Layout.root)
            activity.mainBinding = null
            activity.v2Binding = null
        }
        else -> {
            activity.isLayoutV2 = false
            activity.isLayoutV3 = false
            val mainBinding = MainLayoutBinding.inflate(activity.layoutInflater)
            activity.mainBinding = mainBinding
            activity.setContentView(mainBinding.root)
            activity.v2Binding = null
            activity.v3Binding = null
        }
    }

    // Any Throwable in the focus and window setup is only logged, so content loading below always
    // runs.
    try {
        val rootView: View? = when {
            activity.isLayoutV3 -> activity.v3Binding?.root
            activity.isLayoutV2 -> activity.v2Binding?.root
            else -> activity.mainBinding?.root
        }
        (rootView as? ViewGroup)?.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        rootView?.isFocusable = true
        rootView?.isFocusableInTouchMode = true
        rootView?.requestFocus()
        activity.bringToFrontUnfocusable(activity.v3Binding?.extraView)
        // The view is looked up by a raw resource id, so this lookup has its own try block, and a
        // failure here still lets the panel focus steps run.
        try {
            activity.bringToFrontUnfocusable(activity.mainBinding?.root?.findViewById<View>(2131362175))
        } catch (e: Throwable) {}
        // Applies only to the default layout, where mainBinding is the binding that is set.
        if (!activity.isLayoutV2 && !activity.isLayoutV3) {
            activity.enableFocus(activity.mainBinding?.panelNine)
            activity.enableFocus(activity.mainBinding?.panelTen)
            activity.enableFocus(activity.mainBinding?.panelTwelve)
            activity.enableFocus(activity.mainBinding?.panelEight)
            activity.enableFocus(activity.mainBinding?.panelFive)
            activity.enableFocus(activity.mainBinding?.panelSix)
            activity.enableFocus(activity.mainBinding?.panelFour)
            activity.enableFocus(activity.v2Binding?.viewSixth)
            activity.enableFocus(activity.mainBinding?.panelEleven)
            activity.enableFocus(activity.mainBinding?.panelTwo)
            activity.enableFocus(activity.mainBinding?.panelThree)
            activity.enableFocus(activity.mainBinding?.panelThirteen)
            activity.enableFocus(activity.mainBinding?.panelOne)
            activity.enableFocus(activity.mainBinding?.panelSeven)
            // Same raw-id lookup as above, guarded on its own so a failure stays local.
            try {
                activity.enableFocus(activity.mainBinding?.root?.findViewById<View>(2131362198))
            } catch (e: Throwable) {}
        }
        // In the V3 layout, each row, the header and the sub-header are made focusable.
        if (activity.isLayoutV3) {
            activity.enableFocus(activity.v3Binding?.secondRowView)
            activity.enableFocus(activity.v3Binding?.thirdRowView)
            activity.enableFocus(activity.v3Binding?.fourthRowView)
            activity.enableFocus(activity.v3Binding?.fifthRowView)
            activity.enableFocus(activity.v3Binding?.sixthRowView)
            activity.enableFocus(activity.v3Binding?.seventhRowView)
            activity.enableFocus(activity.v3Binding?.eighthRowView)
            activity.enableFocus(activity.v3Binding?.ninthRowView)
            activity.enableFocus(activity.v3Binding?.tenthRowView)
            activity.enableFocus(activity.v3Binding?.firstRowView)
            activity.enableFocus(activity.v3Binding?.eleventhRowView)
            activity.enableFocus(activity.v3Binding?.twelfthRowView)
            activity.enableFocus(activity.v3Binding?.subHeaderView)
            activity.enableFocus(activity.v3Binding?.headerView)
        }
        // Immersive sticky full screen with hidden navigation
        activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
    } catch (e: Throwable) {
        Log.e("MainActivity", "applyClickFixesForV1AndV3 error: " + e.message)
    }

    // The controller is stored on the activity before its background task is launched, so the
    // activity can reach it while the task runs.
    val streamLoader = AppStateController(activity)
    activity.streamLoader = streamLoader
    // A new IO scope runs the task, so this function does not wait for it and the loading
    // indicator is hidden right away.
    CoroutineScope(Dispatchers.IO).launch(block = BackgroundTask(streamLoader))
    activity.hideLoading()
    
    // Starts empty so a failing state lookup leaves the title blank; each assignment below is
    // guarded alone, so one missing view does not skip the rest.
    var apiText = ""
    try { apiText = UserDataRepository.stateText(activity) } catch (e: Exception) {}
    try { activity.mainBinding?.titleText?.text = apiText } catch (e: Exception) {}
    try { activity.v2Binding?.titleText?.text = apiText } catch (e: Exception) {}
    try { activity.v3Binding?.footerText?.text = apiText } catch (e: Exception) {}
    // Looks up footerText in whichever layout is currently set as content, independently of the
    // binding fields.
    try { activity.findViewById<TextView>(R.id.footerText)?.text = apiText } catch (e: Exception) {}
    
    val cachedUser = com.example.unitv.utils.UserDataRepository.loadUserInfo(activity)
    val cachedLive = com.example.unitv.utils.UserDataRepository.loadLiveCategories(activity)
    val cachedVod = com.example.unitv.utils.UserDataRepository.loadVodCategories(activity)
    val cachedSeries = com.example.unitv.utils.UserDataRepository.loadSeriesCategories(activity)
    val cachedFeatured = com.example.unitv.utils.UserDataRepository.loadSeriesList(activity)
    val cachedFavorites = com.example.unitv.utils.UserDataRepository.loadFavorites(activity)
    val cachedRecent = com.example.unitv.utils.UserDataRepository.loadRecentItems(activity)
    
    // Cached data is used only when user info, live categories, VOD categories and the series list
    // all exist; series categories, favorites and recent items are optional and fall back to empty
    // lists.
    if (cachedLive != null && cachedVod != null && cachedUser != null && cachedFeatured != null) {
        com.example.unitv.utils.SessionStore.userInfo = cachedUser
        com.example.unitv.utils.SessionStore.liveCategories = cachedLive
        com.example.unitv.utils.SessionStore.vodCategories = cachedVod
        com.example.unitv.utils.SessionStore.seriesCategories = cachedSeries ?: emptyList()
        com.example.unitv.utils.SessionStore.seriesList = cachedFeatured
        com.example.unitv.utils.SessionStore.favorites = cachedFavorites ?: emptyList()
        com.example.unitv.utils.SessionStore.recentList = cachedRecent ?: emptyList()
        
        // The activity keeps its own copies of the series and recent lists alongside the
        // SessionStore values.
        activity.seriesList = cachedFeatured
        activity.recentList = cachedRecent ?: emptyList()
        
        // Fills the screen from the cache; the popular, featured and recent loads are repeated
        // below once their adapters are attached.
        activity.viewModel.refresh()
        activity.updateExpiryDate()
        activity.loadPopularItems()
        activity.loadFeaturedItems()
        activity.loadRecentItems()
    } else {
        // With any required cache entry missing, content is fetched again instead.
        activity.refreshContent(false)
    }

    // Observing with the activity as lifecycle owner means updates are delivered only while the
    // activity is active.
    activity.viewModel.state.observe(activity, LiveDataObserver(0, MainActivityCallback(activity, 0)))
    activity.setupListeners()

    // ClickHandler is the import alias of ui.ViewClickListener and takes codes 21 to 29, while the
    // unqualified ViewClickListener below takes codes 0 to 4; these five calls act only in the
    // default layout, where mainBinding is set.
    activity.mainBinding?.panelNine?.setOnClickListener(ClickHandler(activity, 21))
    activity.mainBinding?.panelTen?.setOnClickListener(ClickHandler(activity, 26))
    activity.mainBinding?.panelTwelve?.setOnClickListener(ClickHandler(activity, 27))
    activity.mainBinding?.panelEight?.setOnClickListener(ClickHandler(activity, 28))
    activity.mainBinding?.panelSix?.setOnClickListener(ClickHandler(activity, 29))
    
    // Clicks on the four V2 views go through ViewClickListener with codes 0 to 3.
    if (activity.isLayoutV2) {
        activity.v2Binding?.viewSecond?.setOnClickListener(ViewClickListener(activity, 0))
        activity.v2Binding?.viewThird?.setOnClickListener(ViewClickListener(activity, 1))
        activity.v2Binding?.viewFourth?.setOnClickListener(ViewClickListener(activity, 2))
        activity.v2Binding?.viewFifth?.setOnClickListener(ViewClickListener(activity, 3))
    }
    
    // V3 Specific Layout Setup
    if (activity.isLayoutV3) {
        // In V3 the second row uses ViewClickListener code 4 and the other rows use ClickHandler
        // codes 22 to 25; the sixth row and rows eight to twelve get no listener here.
        activity.v3Binding?.secondRowView?.setOnClickListener(ViewClickListener(activity, 4))
        activity.v3Binding?.thirdRowView?.setOnClickListener(ClickHandler(activity, 22))
        activity.v3Binding?.fourthRowView?.setOnClickListener(ClickHandler(activity, 23))
        activity.v3Binding?.fifthRowView?.setOnClickListener(ClickHandler(activity, 24))
        activity.v3Binding?.seventhRowView?.setOnClickListener(ClickHandler(activity, 25))
    }
    
    if (activity.isLayoutV2) {
        activity.v2Binding?.recyclerView?.let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            // The adapter is stored on the activity before loadPopularItems runs, so the load has
            // an adapter to fill.
            activity.popularAdapter = MultiTypeAdapter(MainActivityCallback(activity, 5))
            recyclerView.adapter = activity.popularAdapter
            activity.loadPopularItems()
        }
    }
    
    if (activity.isLayoutV3) {
        activity.v3Binding?.primaryList?.let { primaryList ->
            primaryList.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            // The featured list gets callbacks with codes 3 and 4, and the recent list below gets
            // codes 1 and 2 plus an extra byte argument.
            activity.featuredAdapter = VodSeriesAdapter(
                MainActivityCallback(activity, 3),
                MainActivityCallback(activity, 4)
            )
            primaryList.adapter = activity.featuredAdapter
            activity.loadFeaturedItems()
            // Posting queues the scroll on the UI thread to run after this initialisation pass,
            // once the adapter and the load above are in place.
            primaryList.post(ScrollToTopRunnable(primaryList, 1))
        }
    }
    
    if (activity.isLayoutV3) {
        activity.v3Binding?.secondaryList?.let { secondaryList ->
            secondaryList.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            activity.recentAdapter = VodSeriesAdapter(
                MainActivityCallback(activity, 1),
                MainActivityCallback(activity, 2),
                0.toByte()
            )
            secondaryList.adapter = activity.recentAdapter
            activity.loadRecentItems()
            // Same deferred scroll as the featured list, here with argument 0.
            secondaryList.post(ScrollToTopRunnable(secondaryList, 0))
        }
    }
}
