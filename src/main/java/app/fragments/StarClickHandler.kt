/*
 * Click callbacks for StarFragment, each usable as an (Any) -> Any function that returns Unit.
 * Each subclass casts its argument to the type it expects, so any other type throws
 * ClassCastException. The category handler routes VOD and series categories to the owner's
 * selection methods. The other two open a player or a detail screen through the owner's context
 * and startActivity.
 */
package app.fragments

import android.content.Intent
import android.util.Log
import app.models.Category
import com.example.unitv.activities.InfoSeriesActivity
import com.example.unitv.activities.VodPlayerActivity
import com.example.unitv.models.Series
import com.example.unitv.models.VodStream

sealed class StarClickHandler(
    protected val owner: StarFragment
) : (Any) -> Any {
    class OnCategoryClicked(owner: StarFragment) : StarClickHandler(owner) {
        override fun invoke(item: Any): Any {
            val cat = item as Category
            // Only VodCatItem and SeriesCatItem reach the owner, and any other Category is just
            // logged.
            when (cat) {
                is VodCatItem -> {
                    val category = cat.cat
                    Log.d("StarFragment", "Categoria VOD selecionada: ${category.categoryName} (ID: ${category.categoryId})")
                    owner.onVodCategorySelected(category)
                }
                is SeriesCatItem -> {
                    val category = cat.cat
                    Log.d("StarFragment", "Categoria SERIES selecionada: ${category.categoryName} (ID: ${category.categoryId})")
                    owner.onSeriesCategorySelected(category)
                }
                else -> Log.w("StarFragment", "Categoria selecionada desconhecida: ${cat.categoryName}")
            }
            return Unit
        }
    }

    class OnVodClicked(owner: StarFragment) : StarClickHandler(owner) {
        override fun invoke(item: Any): Any {
            val vod = item as VodStream
            Log.d("StarFragment", "Clique no conteúdo Star (VOD): " + vod.name)
            // The player gets the name, stream id and container extension as separate extras, not
            // the VodStream object.
            val intent = Intent(owner.requireContext(), VodPlayerActivity::class.java).apply {
                putExtra("extra_vod_name", vod.name)
                putExtra("extra_vod_id", vod.streamId)
                putExtra("extra_vod_ext", vod.containerExtension)
            }
            owner.startActivity(intent)
            return Unit
        }
    }

    class OnSeriesClicked(owner: StarFragment) : StarClickHandler(owner) {
        override fun invoke(item: Any): Any {
            val series = item as Series
            Log.d("StarFragment", "Clique na série Star: " + series.name)
            val intent = Intent(owner.requireContext(), InfoSeriesActivity::class.java).apply {
                // This uses the same "serie" key as the series grid in SeriesFragment, so both
                // paths open InfoSeriesActivity the same way.
                putExtra("serie", series)
            }
            owner.startActivity(intent)
            return Unit
        }
    }
}
