/*
 * Tests SeriesActivity's category list and grid, filled from a cached catalogue of three series.
 * The list shows four fixed entries before the three cached categories, seven rows in all, and
 * start() waits for them. Each fixed entry filters from its own source: the "series_continue"
 * order, favourites, every series and recent release dates. gridIds() reads the grid adapter's
 * items but returns empty while the grid is hidden, so an empty result means the grid is not
 * shown.
 */
package com.example.unitv

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.mainui.MultiTypeAdapter
import com.example.unitv.activities.SeriesActivity
import com.example.unitv.models.Series
import com.example.unitv.models.SeriesCategory
import com.example.unitv.utils.FavoritesUtil
import com.example.unitv.utils.UserDataRepository
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

// A TV-sized screen, so every category row is laid out.
@Config(qualifiers = "w960dp-h900dp")
@RunWith(RobolectricTestRunner::class)
class SeriesTest {
    /**
     * The four entries shown first, in this order, before any cached category.
     */
    private val fixed = listOf("Continuar Assistindo", "Favoritos", "Todas as Séries", "Recentes Adicionados")

    @Before
    fun cache() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // This old release date keeps 301 and 303 out of the recent entry; 302 is three days old.
        val old = "2001-05-01"
        UserDataRepository.saveContent(
            TestSupport.context, emptyList(), emptyList(), emptyList(), emptyList(),
            // Id 99 matches no series; its name after "|" matches series 303's category name.
            listOf(SeriesCategory("20", "Drama", 0), SeriesCategory("21", "Ação", 0), SeriesCategory("99", "PT | Comédia", 0)),
            listOf(
                Series(301, "Corte", categoryId = "20", releaseDate = old),
                Series(302, "Nova", categoryId = "21", releaseDate = LocalDate.now().minusDays(3).toString()),
                Series(303, "Riso", categoryId = "30", categoryName = "comédia", releaseDate = old),
            )
        )
    }


    /**
     * 7 rows = 4 fixed entries + 3 cached categories.
     */
    private fun start(): Pair<SeriesActivity, RecyclerView> {
        val activity = Robolectric.buildActivity(SeriesActivity::class.java).setup().get()
        val categories = activity.findViewById<RecyclerView>(R.id.categories_recyclerview)
        TestSupport.settle { categories.childCount == 7 }
        return activity to categories
    }

    private fun SeriesActivity.gridIds(): List<Int> {
        val grid = findViewById<RecyclerView>(R.id.channels_recyclerview)
        return if (grid.visibility != View.VISIBLE) emptyList() else (grid.adapter as MultiTypeAdapter).items.map { (it as Series).seriesId }
    }

    @Test
    fun categoriesFilterTheGridAndACardOpensInfo() {
        // Makes 302 the only favourite.
        FavoritesUtil.toggleFavoriteSeries(TestSupport.context, "302")
        // The order the player stored, most recent first; unknown ids are dropped.
        TestSupport.prefs("series_continue").edit().putString("order", """["303","999","301"]""").commit()
        val (activity, categories) = start()
        assertEquals(fixed + listOf("Drama", "Ação", "PT | Comédia"), categories.texts())
        // Before any choice, the grid holds every series in cache order.
        assertEquals(listOf(301, 302, 303), activity.gridIds())
        // 0: continue watching gives 303 then 301, with 999 dropped. 1: favourites give 302. 3:
        // recent gives 302. 4: "Drama" gives 301 by category id 20. 6: "PT | Comédia" gives 303
        // through the name after "|" despite the case difference. Positions 2 and 5 are not
        // checked.
        val expected = mapOf(0 to listOf(303, 301), 1 to listOf(302), 3 to listOf(302), 4 to listOf(301), 6 to listOf(303))
        for ((position, ids) in expected) {
            categories.row(position).performClick()
            assertEquals("category $position", ids, activity.gridIds())
        }
        // A card opens the series' detail screen.
        val grid = activity.findViewById<RecyclerView>(R.id.channels_recyclerview)
        // The last choice, position 6, left only 303 in the grid, so its single card is that
        // series.
        TestSupport.settle { grid.childCount == 1 }
        grid.row(0).performClick()
        TestSupport.assertOpenedSeries(activity, 303)
    }

    @Test
    fun optionsDialogSortsAfterThePinnedEntries() {
        val (activity, categories) = start()
        // The fragment's own button, then the top-bar shortcut through the host's menu_settings.
        activity.findViewById<View>(R.id.navOptions).performClick()
        // This option sorts the cached categories A to Z, while the fixed four stay on top.
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.btnCreatePlaylist).performClick()
        TestSupport.settle { categories.texts() == fixed + listOf("Ação", "Drama", "PT | Comédia") }
        activity.findViewById<View>(R.id.settings_layout).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // This option orders them Z to A and must close its dialog.
        dialog.findViewById<TextView>(R.id.btnAdicionarPlaylistpadrao).performClick()
        TestSupport.settle { categories.texts() == fixed + listOf("PT | Comédia", "Drama", "Ação") }
        assertFalse(dialog.isShowing)
    }

    @Test
    fun backFromSearchAndGridThenLeaves() {
        val (activity, categories) = start()
        // Row 4 is "Drama", whose grid is [301].
        categories.row(4).performClick()
        // The search shortcut replaces the fragment; Back brings a new view that must be filled again.
        activity.findViewById<View>(R.id.search_layout).performClick()
        TestSupport.waitUntil { activity.findViewById<View>(R.id.searchInput) != null }
        activity.onBackPressedDispatcher.onBackPressed()
        TestSupport.waitUntil { activity.findViewById<View>(R.id.searchInput) == null }
        val list = activity.findViewById<RecyclerView>(R.id.categories_recyclerview)
        TestSupport.settle { list.childCount == 7 }
        // The chosen category ("Drama") is shown again.
        assertEquals(listOf(301), activity.gridIds())

        // The first Back clears the chosen category and hides the grid but keeps the activity; the
        // second Back finishes it.
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(emptyList<Int>(), activity.gridIds())
        assertEquals(View.VISIBLE, list.visibility)
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
