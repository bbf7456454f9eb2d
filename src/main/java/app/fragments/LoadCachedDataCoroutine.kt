/*
 * Loads the cached series and categories for a SeriesFragment and installs them in its category
 * list. The two reads run on the caller's dispatcher before switching to the main thread. There,
 * the series list is stored on the fragment. Four fixed categories are put in front of the cached
 * ones, and a CategoryAdapter is attached whose row clicks go through SeriesFragmentCallback.
 * Finally the "all" category is selected and filtered. run is a suspend function, so it must be
 * called from a coroutine.
 */
package app.fragments

import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.utils.UserDataRepository
import com.google.gson.Gson

import app.adapters.CategoryAdapter
import app.models.Category

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadCachedDataCoroutine(
    private val fragment: SeriesFragment
) {

    suspend fun run() {
        val gson: Gson = UserDataRepository.gson

        // A null result from the repository becomes an empty list, so the logging and addAll below
        // also work with zero cached entries. requireContext is called before the isAdded check,
        // so these reads need the fragment still attached.
        val cachedSeriesList: List<Series> =
            UserDataRepository.getCachedSeries(fragment.requireContext()) ?: emptyList()

        val cachedCategoriesList: List<Category> =
            UserDataRepository.getCachedCategories(fragment.requireContext()) ?: emptyList()

        withContext(Dispatchers.Main) {
            // If isAdded is false, nothing is touched, so views are not used after the fragment has
            // left its host.
            if (!fragment.isAdded) return@withContext
            fragment.allSeries = cachedSeriesList

            Log.d("SeriesFragment", "Total de séries carregadas do cache: ${cachedSeriesList.size}")
            Log.d("SeriesFragment", "Total de categorias de Séries carregadas do cache: ${cachedCategoriesList.size}")

            // Categorias fixas vêm antes das categorias do cache
            val allCategories = ArrayList<Category>()
            // The fixed entries always take positions 0 to 3, so cached categories start at index
            // 4. With 10 cached categories, the adapter shows 14 rows.
            allCategories.add(SeriesCategory("continue", "Continuar Assistindo", -1))
            allCategories.add(SeriesCategory("favorites", "Favoritos", -1))
            allCategories.add(SeriesCategory("all", "Todas as Séries", -1))
            allCategories.add(SeriesCategory("recent", "Recentes Adicionados", -1))
            allCategories.addAll(cachedCategoriesList)

            fragment.categories = allCategories

            // A new adapter is built on each run. Kind 1 sends clicks to SeriesFragmentCallback's
            // non-zero branch, which sets selectedCategory and refilters.
            fragment.categoryAdapter =
                CategoryAdapter(
                    allCategories,
                    SeriesFragmentCallback(fragment, 1)
                )
            fragment.rvCategorias.layoutManager =
                LinearLayoutManager(fragment.requireContext(), RecyclerView.VERTICAL, false)
            fragment.rvCategorias.adapter = fragment.categoryAdapter

            (fragment.rvCategorias.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
                false
            fragment.rvCategorias.itemAnimator?.changeDuration = 0L

            // The fixed "all" entry comes before any cached category, so firstOrNull picks it even
            // if a cached category uses the same id. Its selection and filtering run only when a
            // match is found.
            val defaultCategory = allCategories.firstOrNull { SeriesFragment.trimOrEmpty(it.categoryId) == "all" }
            if (defaultCategory != null) {
                fragment.selectedCategory = defaultCategory
                fragment.filterSeriesByCategory(defaultCategory)
            }
        }
    }
}
