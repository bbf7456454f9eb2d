/*
 * A single function object that handles clicks for two kinds of rows, chosen by kind. With kind 0,
 * the value is cast to Series and opens InfoSeriesActivity with it under "serie". With any other
 * kind, the value is cast to Category, stored as selectedCategory and used to refilter. A value of
 * the wrong type throws at the cast.
 */
package app.fragments

import android.content.Intent

import app.models.Category
import com.example.unitv.activities.InfoSeriesActivity
import com.example.unitv.models.Series
import logging.LogUtil

class SeriesFragmentCallback(val fragment: SeriesFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val s = value as Series
                LogUtil.debug("Clique na série: ", s.name, "SeriesFragment")
                val intent = Intent(
                    fragment.requireContext(),
                    InfoSeriesActivity::class.java
                )
                intent.putExtra("serie", s)
                fragment.startActivity(intent)
            }

            else -> {
                val categoryEx = value as Category
                fragment.selectedCategory = categoryEx
                fragment.filterSeriesByCategory(categoryEx)
            }
        }
    }
}
