/*
 * Builds a provider screen inside StarActivity, reading the categories, movies and series from
 * that activity's viewModel for activity.provider. The top bar and nav bar of the shared layout
 * are hidden. onVodCategorySelected and onSeriesCategorySelected each filter by category id and
 * put a new adapter on the grid.
 */
package app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CategoryAdapter
import app.mainui.MultiTypeAdapter
import app.models.Category
import com.example.unitv.R
import com.example.unitv.activities.StarActivity
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.StreamCategory

/**
 * A provider's screen: its movie and series categories, and the movies or series of the chosen one.
 */
class StarFragment : Fragment() {
    lateinit var contentList: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_series, container, false)
        view.findViewById<View>(R.id.seriesTopBar).visibility = View.GONE
        view.findViewById<View>(R.id.navBar).visibility = View.GONE
        // The cast means this fragment works only when StarActivity hosts it; any other host
        // throws ClassCastException.
        val activity = requireActivity() as StarActivity
        val categories = ArrayList<Category>(activity.viewModel.categories(activity.provider))
        val categoryList = view.findViewById<RecyclerView>(R.id.categories_recyclerview)
        categoryList.layoutManager = LinearLayoutManager(requireContext())
        categoryList.adapter = CategoryAdapter(categories, StarClickHandler.OnCategoryClicked(this))
        contentList = view.findViewById(R.id.channels_recyclerview)
        // The grid starts with no adapter, so it stays empty until a category is chosen.
        contentList.layoutManager = GridLayoutManager(requireContext(), 5)
        return view
    }

    fun onVodCategorySelected(category: StreamCategory) {
        val movies = (requireActivity() as StarActivity).viewModel.vodStreams.filter { it.categoryId == category.categoryId }
        // A new adapter for each selection instead of an update, so the grid's scroll position
        // starts over.
        contentList.adapter = MultiTypeAdapter(movies, StarClickHandler.OnVodClicked(this), 1)
    }

    fun onSeriesCategorySelected(category: SeriesCategory) {
        val series = (requireActivity() as StarActivity).viewModel.series.filter { it.categoryId == category.categoryId }
        contentList.adapter = MultiTypeAdapter(series, StarClickHandler.OnSeriesClicked(this), 3)
    }
}
