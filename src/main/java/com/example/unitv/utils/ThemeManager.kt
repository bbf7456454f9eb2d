package com.example.unitv.utils

import android.content.Context

/**
 * Holds the theme preferences; current_theme_id picks the home layout.
 */
class ThemeManager(context: Context) {
    /**
     * Separate file from UnitVPrefs; nothing here writes it.
     */
    val prefs = context.getSharedPreferences("ThemePrefs", Context.MODE_PRIVATE)
}
