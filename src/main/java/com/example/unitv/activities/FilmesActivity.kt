package com.example.unitv.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.fragments.FilmesFragment
import com.example.unitv.R

/**
 * Hosts the movies screen; its settings button opens the screen's options.
 */
class FilmesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.contentFragment, FilmesFragment()).commitNow()
        }
        findViewById<View>(R.id.menu_settings).setOnClickListener {
            (supportFragmentManager.findFragmentById(R.id.contentFragment) as? FilmesFragment)?.showOptions()
        }
    }
}
