package com.example.unitv.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.fragments.SeriesFragment
import app.fragments.SeriesNavigationClickListener
import com.example.unitv.R

/**
 * Hosts the series screen; its settings button opens the screen's options.
 */
class SeriesActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.contentFragment, SeriesFragment()).commitNow()
        }
        findViewById<View>(R.id.menu_settings).setOnClickListener {
            (supportFragmentManager.findFragmentById(R.id.contentFragment) as? SeriesFragment)
                ?.let { SeriesNavigationClickListener(it, 4).onClick(it.view) }
        }
    }
}
