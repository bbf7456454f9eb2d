/*
 * Adds SeriesDetailFragment, with the series, only on first creation, since the fragment manager
 * restores it after recreation. The favourites button is set up on every creation.
 */
package com.example.unitv.activities

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import app.fragments.SeriesDetailFragment
import com.example.unitv.R
import com.example.unitv.models.Series
import com.example.unitv.utils.FavoritesUtil

/**
 * Shows the series of the "serie" extra, with a button that adds it to or removes it from the
 * favourites.
 */
class InfoSeriesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_series)
        // The extra is required: a missing or non-Series extra throws here.
        val series = intent.getSerializableExtra("serie") as Series
        if (savedInstanceState == null) {
            val fragment = SeriesDetailFragment()
            fragment.arguments = Bundle().apply { putSerializable("serie", series) }
            supportFragmentManager.beginTransaction().add(R.id.seriesDetailContainer, fragment).commitNow()
        }
        val favoriteButton = findViewById<Button>(R.id.favoriteButton)
        // Favourites are keyed by the series id as a string.
        val id = series.seriesId.toString()
        fun label(isFavorite: Boolean) = if (isFavorite) "★ Remover dos favoritos" else "☆ Adicionar aos favoritos"
        favoriteButton.text = label(id in FavoritesUtil.getFavoriteSeriesIds(this))
        // The label follows the state that toggleFavoriteSeries returns, so it shows what the
        // toggle left without reading the favourites again.
        favoriteButton.setOnClickListener { favoriteButton.text = label(FavoritesUtil.toggleFavoriteSeries(this, id)) }
    }
}
