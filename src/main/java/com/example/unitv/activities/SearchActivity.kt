package com.example.unitv.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.fragments.SearchFragment
import com.example.unitv.R

/**
 * The search key's screen: searches movies and series together.
 */
class SearchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        findViewById<View>(R.id.menu_settings).visibility = View.GONE
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.contentFragment, SearchFragment()).commitNow()
        }
    }
}
