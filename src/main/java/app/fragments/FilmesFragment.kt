/*
 * Builds the movies screen from the fragment_series layout, hiding its series top bar and its own
 * movies nav entry. Cached movies and movie categories are loaded once in onCreateView, and an
 * extra "all" category is put in front. Each category click filters allMovies into a five-column
 * grid whose tiles start the VOD player. moveCategoryWindow reorders the category column, and
 * showOptions opens the playlist dialog.
 */
package app.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CategoryAdapter
import app.mainui.MultiTypeAdapter
import app.models.Category
import com.example.unitv.R
import com.example.unitv.activities.CanaisActivity
import com.example.unitv.activities.SeriesActivity
import com.example.unitv.activities.VodPlayerActivity
import com.example.unitv.models.StreamCategory
import com.example.unitv.models.VodStream
import com.example.unitv.utils.UserDataRepository

/**
 * The movies screen: the cached movie categories and a grid of the chosen one's movies.
 */
class FilmesFragment : Fragment() {
    lateinit var rvCategorias: RecyclerView
    lateinit var moviesAdapter: MultiTypeAdapter
    var categoryAdapter: CategoryAdapter? = null
    var categories: ArrayList<Category> = arrayListOf()
    /**
     * The full cached list; every filter starts from it, so one choice never narrows the result of
     * the one before.
     */
    var allMovies: List<VodStream> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_series, container, false)
        view.findViewById<View>(R.id.seriesTopBar).visibility = View.GONE
        rvCategorias = view.findViewById(R.id.categories_recyclerview)
        val rvMovies = view.findViewById<RecyclerView>(R.id.channels_recyclerview)
        moviesAdapter = MultiTypeAdapter(emptyList(), { vod: VodStream ->
            startActivity(VodPlayerActivity.intentFor(requireContext(), vod))
        }, 1)
        rvMovies.layoutManager = GridLayoutManager(requireContext(), 5)
        rvMovies.adapter = moviesAdapter

        // A missing cache gives an empty grid instead of a null list.
        allMovies = UserDataRepository.loadVodStreams(requireContext()).orEmpty()
        categories = ArrayList<Category>().apply {
            // The id "all" is recognised in filterMoviesByCategory as meaning no filter.
            add(StreamCategory("all", "Todos os Filmes"))
            addAll(UserDataRepository.loadVodCategories(requireContext()).orEmpty())
        }
        categoryAdapter = CategoryAdapter(categories) { category -> filterMoviesByCategory(category as Category) }
        rvCategorias.layoutManager = LinearLayoutManager(requireContext())
        rvCategorias.adapter = categoryAdapter
        // categories[0] is the "all" entry here, so the grid starts with every movie, though no
        // category row is highlighted yet.
        filterMoviesByCategory(categories[0])

        view.findViewById<View>(R.id.navChannels).setOnClickListener { startActivity(Intent(requireContext(), CanaisActivity::class.java)) }
        view.findViewById<View>(R.id.navSeries).setOnClickListener { startActivity(Intent(requireContext(), SeriesActivity::class.java)) }
        view.findViewById<View>(R.id.navMovies).visibility = View.GONE
        view.findViewById<View>(R.id.navSearch).setOnClickListener {
            // The search opens with type "movies", so only movies are searched, and the back stack
            // lets Back return to this screen.
            parentFragmentManager.beginTransaction()
                .replace(R.id.contentFragment, SearchFragment.newInstance("movies", getString(R.string.search_hint)))
                .addToBackStack(null)
                .commit()
        }
        view.findViewById<View>(R.id.navOptions).setOnClickListener { showOptions() }
        return view
    }

    fun filterMoviesByCategory(category: Category) {
        val id = category.categoryId
        // For example, a category id of "12" keeps only the streams whose categoryId is "12";
        // "all" shows allMovies unfiltered.
        moviesAdapter.updateItems(if (id == "all") allMovies else allMovies.filter { it.categoryId == id })
    }

    /**
     * "Todos os Filmes" stays first; the other categories are sorted by name, A-Z when up is true.
     */
    fun moveCategoryWindow(up: Boolean) {
        // categories is empty only before onCreateView has filled it.
        if (categories.isEmpty()) return
        // Names C, A, B become A, B, C when up is true and C, B, A when it is false; the first
        // entry is left out of the sort.
        val rest = categories.drop(1).let { list -> if (up) list.sortedBy { it.categoryName } else list.sortedByDescending { it.categoryName } }
        // Builds a new list and hands it to the adapter, whose highlighted index does not move
        // with the categories.
        categories = ArrayList(listOf(categories[0]) + rest)
        categoryAdapter?.updateItems(categories)
    }

    fun showOptions() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_playlist_options, null, false)
        val dialog: Dialog = AlertDialog.Builder(requireContext(), R.style.CustomAlertDialog).setView(dialogView).create()
        dialogView.findViewById<TextView>(R.id.btnCreatePlaylist).setOnClickListener(DialogDismissClickListener(this, dialog, 0))
        dialogView.findViewById<TextView>(R.id.btnAdicionarPlaylistpadrao).setOnClickListener(DialogDismissClickListener(this, dialog, 1))
        dialog.show()
    }
}
