/*
 * Loads the cached movies and series once, when the view is made, skipping the kind that the
 * "type" argument excludes, and filters both again on every text change. Each kind fills its own
 * horizontal row. A movie opens the VOD player, and a series opens InfoSeriesActivity with the
 * series as "serie". Callers pass the type and the hint through newInstance.
 */
package app.fragments

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mainui.MultiTypeAdapter
import app.mainui.ValueSelector
import com.example.unitv.R
import com.example.unitv.activities.InfoSeriesActivity
import com.example.unitv.activities.VodPlayerActivity
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream
import com.example.unitv.utils.UserDataRepository

/**
 * Finds cached movies and series whose name contains the typed text, in any case; type "series" or
 * "movies" limits it to one kind.
 */
class SearchFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_search, container, false)
        val type = arguments?.getString("type")
        val input = view.findViewById<EditText>(R.id.searchInput)
        input.hint = arguments?.getString("hint") ?: getString(R.string.search_hint)
        // With type "series" the movie list is empty, so the movie row stays empty for any query.
        val movies = if (type == "series") emptyList() else UserDataRepository.loadVodStreams(requireContext()).orEmpty()
        val series = if (type == "movies") emptyList() else UserDataRepository.loadSeriesList(requireContext()).orEmpty()

        val movieAdapter = MultiTypeAdapter(emptyList(), { vod: VodStream ->
            startActivity(VodPlayerActivity.intentFor(requireContext(), vod))
        }, 1)
        val seriesAdapter = MultiTypeAdapter { s: Series ->
            startActivity(Intent(requireContext(), InfoSeriesActivity::class.java).putExtra("serie", s))
        }
        // Pairs each RecyclerView id with its adapter so that both rows get the same horizontal
        // layout.
        listOf(R.id.searchMovies to movieAdapter, R.id.searchSeries to seriesAdapter).forEach { (id, adapter) ->
            val list = view.findViewById<RecyclerView>(id)
            list.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            list.adapter = adapter
        }

        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Trimmed, so "  ab " searches for "ab" and spaces alone clear both rows.
                val query = s.toString().trim()
                movieAdapter.updateItems(matching(movies, ValueSelector(1), query))
                seriesAdapter.updateItems(matching(series, ValueSelector(2), query))
            }
        })
        return view
    }

    /**
     * An empty query returns nothing rather than everything. Otherwise an item matches when the
     * value its selector returns, with null treated as empty, contains the query in any case; "AB"
     * matches "Cabana".
     */
    private fun <T : Any> matching(items: List<T>, name: ValueSelector, query: String): List<T> =
        if (query.isEmpty()) emptyList() else items.filter { (name(it) as String?).orEmpty().contains(query, ignoreCase = true) }

    companion object {
        fun newInstance(type: String, hint: String) = SearchFragment().apply {
            arguments = Bundle().apply {
                putString("type", type)
                putString("hint", hint)
            }
        }
    }
}
