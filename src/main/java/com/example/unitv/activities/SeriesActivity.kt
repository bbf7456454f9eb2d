package com.example.unitv.activities

import app.fragments.SeriesFragment
import app.fragments.SeriesNavigationClickListener

/**
 * Hosts the series screen; its settings button opens the screen's options.
 */
class SeriesActivity : ContentActivity(
    { SeriesFragment() },
    { (it as? SeriesFragment)?.let { fragment -> SeriesNavigationClickListener(fragment, 4).onClick(fragment.view) } }
)
