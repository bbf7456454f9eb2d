package com.example.unitv.activities

import app.fragments.FilmesFragment

/**
 * Hosts the movies screen; its settings button opens the screen's options.
 */
class FilmesActivity : ContentActivity({ FilmesFragment() }, { (it as? FilmesFragment)?.showOptions() })
