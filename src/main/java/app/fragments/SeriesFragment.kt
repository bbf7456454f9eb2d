/*
 * Shows series as two stacked lists: a vertical category list and a five-column series grid, with
 * only one visible at a time. The series data is loaded once per fragment instance by a coroutine
 * on the IO dispatcher. The fields allSeries, categories, categoryAdapter and selectedCategory
 * live on the fragment, not the view, so they outlast a view rebuilt after returning from search.
 * filterSeriesByCategory picks a subset of allSeries and brings the grid forward. The first Back
 * press returns from the grid to the category list, and a later one passes Back on.
 */
package app.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.adapters.CategoryAdapter
import app.mainui.MultiTypeAdapter
import app.models.Category
import com.example.unitv.R
import com.example.unitv.activities.InfoSeriesActivity
import com.example.unitv.models.Series
import com.example.unitv.utils.FavoritesUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Locale

class SeriesFragment : Fragment() {

    lateinit var rvCategorias: RecyclerView
    lateinit var rvSeries: RecyclerView
    lateinit var seriesAdapter: MultiTypeAdapter
    var selectedCategory: Category? = null
    var categoryAdapter: CategoryAdapter? = null
    /**
     * Set before the load starts and kept on the instance rather than in the Bundle, so a rebuilt
     * view skips the load but a new fragment instance runs it again.
     */
    var isDataLoaded = false

    var allSeries: List<Series> = emptyList()
    var categories: ArrayList<Category> = arrayListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!isDataLoaded) {
            isDataLoaded = true
            viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                LoadCachedDataCoroutine(this@SeriesFragment).run()
            }
        }
        // Registering against viewLifecycleOwner removes the callback with the view, so each
        // rebuilt view adds exactly one.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (rvSeries.visibility == View.VISIBLE) {
                        rvSeries.visibility = View.GONE
                        rvCategorias.visibility = View.VISIBLE
                        rvCategorias.bringToFront()
                    } else {
                        // Disabling first matters: with this callback still enabled, the
                        // re-dispatched Back would come straight back into this handler and repeat
                        // the same branch.
                        isEnabled = false
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    }
                }
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_series, container, false)
        rvCategorias = view.findViewById(R.id.categories_recyclerview)
        rvSeries = view.findViewById(R.id.channels_recyclerview)

        // The putExtra overload that accepts a Series needs Series to be Parcelable or
        // Serializable.
        seriesAdapter = MultiTypeAdapter { series: Series ->
            val intent = Intent(requireContext(), InfoSeriesActivity::class.java)
            intent.putExtra("serie", series)
            startActivity(intent)
        }

        rvSeries.layoutManager = GridLayoutManager(requireContext(), 5)
        rvSeries.adapter = seriesAdapter

        // Turning off change animations stops RecyclerView from cross-fading rebound items after
        // updateItems.
        val animator = rvSeries.itemAnimator
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }
        rvSeries.itemAnimator?.changeDuration = 0
        rvSeries.setHasFixedSize(true)

        // These three listeners only bring the category list forward and leave its contents as
        // they are.
        view.findViewById<View>(R.id.special_categories_layout)?.setOnClickListener {
            rvCategorias.visibility = View.VISIBLE
            rvSeries.visibility = View.GONE
            rvCategorias.bringToFront()
        }
        view.findViewById<View>(R.id.categories_layout)?.setOnClickListener {
            rvCategorias.visibility = View.VISIBLE
            rvSeries.visibility = View.GONE
            rvCategorias.bringToFront()
        }
        view.findViewById<View>(R.id.favorites_layout)?.setOnClickListener {
            rvCategorias.visibility = View.VISIBLE
            rvSeries.visibility = View.GONE
            rvCategorias.bringToFront()
        }
        // The search screen replaces contentFragment and goes on the back stack, so Back pops it
        // and calls onCreateView here again.
        view.findViewById<View>(R.id.search_layout)?.setOnClickListener {
            rvCategorias.visibility = View.VISIBLE
            rvSeries.visibility = View.GONE

            (activity as? FragmentActivity)?.supportFragmentManager?.beginTransaction()
                ?.replace(
                    R.id.contentFragment,
                    app.fragments.SearchFragment.newInstance("series", getString(R.string.search_hint) ?: "Buscar...")
                )
                ?.addToBackStack(null)
                ?.commit()
        }
        // Settings works by simulating a click on the activity's menu_settings view, and it does
        // nothing if that view is absent.
        view.findViewById<View>(R.id.settings_layout)?.setOnClickListener {
            (activity as? FragmentActivity)?.let { act ->
                act.findViewById<View>(R.id.menu_settings)?.performClick()
            }
        }

        // The five nav views get indices 0 to 4 in this order. They are dereferenced without a
        // null check, so the layout must contain all five.
        view.findViewById<View>(R.id.navChannels).setOnClickListener(SeriesNavigationClickListener(this, 0))
        view.findViewById<View>(R.id.navMovies).setOnClickListener(SeriesNavigationClickListener(this, 1))
        view.findViewById<View>(R.id.navSeries).setOnClickListener(SeriesNavigationClickListener(this, 2))
        view.findViewById<View>(R.id.navSearch).setOnClickListener(SeriesNavigationClickListener(this, 3))
        view.findViewById<View>(R.id.navOptions).setOnClickListener(SeriesNavigationClickListener(this, 4))

        // A view recreated after Back (from search) gets the loaded categories and selection again,
        // since the load does not run twice.
        if (categoryAdapter != null) {
            // The rebuilt RecyclerView is a new view, so it needs a fresh layout manager before it
            // takes the retained adapter.
            rvCategorias.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            rvCategorias.adapter = categoryAdapter
            // Reapplying the saved selection reopens the grid that was showing before the user
            // went to search.
            selectedCategory?.let { filterSeriesByCategory(it) }
        }

        return view
    }

    /**
     * Trimmed ids "all", "favorites", "continue" and "recent" select special lists. Any other id
     * is matched against series category ids first and category names second. The grid is shown
     * even when the result is empty.
     */
    fun filterSeriesByCategory(category: Category) {
        Log.d(
            "SeriesFragment",
            "Categoria selecionada: '${category.categoryName}' ID: '${category.categoryId}'"
        )
        val filteredSeries = when (trimOrEmpty(category.categoryId)) {
            "all" -> allSeries
            "favorites" -> {
                // Favorites are matched as strings, so each seriesId is converted with toString
                // before the lookup.
                val favoriteIds = FavoritesUtil.getFavoriteSeriesIds(requireContext())
                val favorites = allSeries.filter { series ->
                    favoriteIds.contains(series.seriesId.toString())
                }
                favorites
            }
            "continue" -> {
                // The continue list keeps the stored order of the "order" JSON array and falls
                // back to an empty array if the JSON is malformed. Blank entries are skipped and
                // ids missing from allSeries are dropped. For example, ["7","","3","99"] with no
                // series 99 gives series 7 then 3.
                val prefs = requireContext().getSharedPreferences("series_continue", android.content.Context.MODE_PRIVATE)
                val jsonStr = prefs.getString("order", "[]") ?: "[]"
                val jsonArray = try { JSONArray(jsonStr) } catch (e: Exception) { JSONArray() }
                val ids = mutableListOf<String>()
                for (i in 0 until jsonArray.length()) {
                    val id = jsonArray.optString(i)
                    if (id.isNotBlank()) ids.add(id)
                    // The check runs after each add, so at most 120 ids are collected.
                    if (ids.size >= 120) break
                }
                val seriesById = allSeries.associateBy { it.seriesId.toString() }
                ids.mapNotNull { seriesById[it] }
            }
            "recent" -> {
                // 30 × 24 × 60 × 60 × 1000 = 2,592,000,000 ms, counted back from now.
                val cutoff = System.currentTimeMillis() - (30L * 24L * 60L * 60L * 1000L)
                fun parseDateMillis(s: String?): Long {
                    // Blank, null or unparseable dates all map to 0. This value is distinct from
                    // any real "yyyy-MM-dd" date the series may carry.
                    if (s.isNullOrBlank()) return 0L
                    return try {
                        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        val d = fmt.parse(s)
                        d?.time ?: 0L
                    } catch (_: Exception) { 0L }
                }
                // Undated series (value 0) are kept alongside those inside the cutoff. Sorting
                // newest first puts the undated ones last, and only the first 120 survive.
                allSeries
                    .map { it to parseDateMillis(it.releaseDate) }
                    .filter { it.second == 0L || it.second >= cutoff }
                    .sortedByDescending { it.second }
                    .take(120)
                    .map { it.first }
            }
            else -> {
                // Tentar filtrar por ID primeiro
                val filteredById = allSeries.filter { series ->
                    trimOrEmpty(series.categoryId) == trimOrEmpty(category.categoryId)
                }

                // The name fallback runs only when no series matches by id.
                if (filteredById.isEmpty()) {
                    // Tentar filtrar por nome da categoria
                    var categoryNameClean = category.categoryName?.trim() ?: ""
                    // Only the text after the first "|" is kept, so "PT | Drama" becomes "Drama".
                    if (categoryNameClean.contains("|")) {
                        categoryNameClean = categoryNameClean.substringAfter("|").trim()
                    }

                    if (categoryNameClean.isNotEmpty()) {
                        // A series matches when its category name equals the cleaned name ignoring
                        // case, or when its category id equals that name.
                        val filteredByName = allSeries.filter { series ->
                            val seriesCatNameClean = series.categoryName?.trim()
                            (seriesCatNameClean?.equals(categoryNameClean, ignoreCase = true) == true) ||
                            (trimOrEmpty(series.categoryId) == trimOrEmpty(categoryNameClean))
                        }
                        filteredByName
                    } else {
                        emptyList()
                    }
                } else {
                    filteredById
                }
            }
        }
        rvSeries.visibility = View.VISIBLE
        rvSeries.bringToFront()

        seriesAdapter.updateItems(filteredSeries)
        // Jumping to the top drops the scroll position left over from the previously selected
        // category.
        rvSeries.scrollToPosition(0)
    }

    fun shiftCategoryWindow(up: Boolean) {
        if (categories.isEmpty()) return
        // The four fixed categories stay first; only the rest are sorted by name, ascending when
        // up is true, descending otherwise.
        val pinned = categories.take(minOf(4, categories.size))
        val rest = categories.drop(minOf(4, categories.size))
            .let { list -> if (up) list.sortedBy { it.categoryName } else list.sortedByDescending { it.categoryName } }
        val newList = ArrayList(pinned + rest)
        categories = newList
        categoryAdapter?.updateItems(newList)
        selectedCategory?.let { sel ->
            val idx = newList.indexOfFirst { it.categoryId == sel.categoryId }
            // Posting delays the scroll until the list has laid out the reordered items. A
            // selection that is no longer present (idx -1) is not scrolled to.
            if (idx >= 0) rvCategorias.post { rvCategorias.scrollToPosition(idx) }
        }
    }

    companion object {

        /**
         * Null and whitespace-only strings both become "". In the id comparison, a null series
         * category id therefore matches a blank category id.
         */
        fun trimOrEmpty(s: String?): String {
            val t = s?.trim()
            return if (t == null) "" else t
        }
    }
}
