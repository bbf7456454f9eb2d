package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.fragments.SeriesCatItem
import app.fragments.StarCategoryItem
import app.fragments.VodCatItem
import com.example.unitv.utils.UserDataRepository

/**
 * The cached content a provider screen filters, read once per screen.
 */
class StarViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Read on first use and kept while this view model lives; a missing cache reads as an empty
     * list.
     */
    val vodStreams by lazy { UserDataRepository.loadVodStreams(application).orEmpty() }
    val series by lazy { UserDataRepository.loadSeriesList(application).orEmpty() }

    /**
     * The movie and series categories whose name holds the provider's, spaces and case aside, so
     * "primevideo" finds "Prime Video | Filmes".
     */
    fun categories(provider: String): List<StarCategoryItem> {
        // Only the category name loses its spaces; the provider is compared as given. An empty
        // provider matches every category.
        fun matches(name: String?) = name.orEmpty().replace(" ", "").contains(provider, ignoreCase = true)
        val context = getApplication<Application>()
        // Movie categories come first, then series categories, each in cached order.
        return UserDataRepository.loadVodCategories(context).orEmpty().filter { matches(it.categoryName) }.map { VodCatItem(it) } +
            UserDataRepository.loadSeriesCategories(context).orEmpty().filter { matches(it.categoryName) }.map { SeriesCatItem(it) }
    }
}
