/*
 * Checks the provider screens, StarActivity and NetflixActivity, which should list only the cached
 * categories whose names carry their service's prefix. cache() saves three movie categories and
 * two series categories, of which only "Star+ | Filmes", "Star+ | Séries" and "Netflix | Filmes"
 * have a prefix, plus one movie and two series. No server is involved; every screen is filled from
 * this cache.
 */
package com.example.unitv

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mainui.MultiTypeAdapter
import com.example.unitv.activities.NetflixActivity
import com.example.unitv.activities.StarActivity
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.models.StreamCategory
import com.example.unitv.models.VodStream
import com.example.unitv.utils.UserDataRepository
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProvidersTest {
    @Before
    fun cache() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        TestSupport.forgetViewModelFactory()
        UserDataRepository.saveContent(
            TestSupport.context, emptyList(), emptyList(),
            listOf(StreamCategory("10", "Ação"), StreamCategory("11", "Star+ | Filmes"), StreamCategory("12", "Netflix | Filmes")),
            listOf(VodStream(201, "Fuga", categoryId = "11")),
            listOf(SeriesCategory("20", "Star+ | Séries", 0), SeriesCategory("21", "Drama", 0)),
            listOf(Series(301, "Hospital", categoryId = "20"), Series(302, "Outra", categoryId = "21"))
        )
    }

    private fun categories(activity: StarActivity): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.categories_recyclerview)
        // Waits until every adapter item has a laid-out row, so child indices match adapter
        // positions.
        TestSupport.waitUntil { list.childCount == list.adapter!!.itemCount }
        return list
    }

    @Test
    fun starListsItsCategoriesAndOpensASeries() {
        val activity = Robolectric.buildActivity(StarActivity::class.java).setup().get()
        val list = categories(activity)
        // Movie and series categories appear together in one list; "Ação" and "Drama" are left
        // out.
        assertEquals(listOf("Star+ | Filmes", "Star+ | Séries"), list.texts())
        // Index 1 is "Star+ | Séries", whose only series is 301; 302 belongs to "Drama".
        list.getChildAt(1).performClick()
        val grid = activity.findViewById<RecyclerView>(R.id.channels_recyclerview)
        TestSupport.waitUntil { grid.childCount == 1 }
        // The adapter's items are checked, not just the child count, so the grid must hold series
        // 301 and nothing else.
        assertEquals(listOf(301), (grid.adapter as MultiTypeAdapter).items.map { (it as Series).seriesId })
        grid.getChildAt(0).performClick()
        TestSupport.assertOpenedSeries(activity, 301)
    }

    @Test
    fun netflixListsNetflixCategories() {
        val activity = Robolectric.buildActivity(NetflixActivity::class.java).setup().get()
        // Both the Star+ and the unprefixed categories are left out.
        assertEquals(listOf("Netflix | Filmes"), categories(activity).texts())
    }
}
