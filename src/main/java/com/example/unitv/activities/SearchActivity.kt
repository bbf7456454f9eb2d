package com.example.unitv.activities

import app.fragments.SearchFragment

/**
 * The search key's screen: searches movies and series together.
 */
class SearchActivity : ContentActivity({ SearchFragment() })
