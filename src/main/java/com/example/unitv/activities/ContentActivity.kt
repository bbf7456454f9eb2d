package com.example.unitv.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.example.unitv.R

/**
 * Hosts one content screen in activity_content; its settings button opens the screen's options,
 * or is hidden when the screen has none.
 */
open class ContentActivity(
    private val newFragment: () -> Fragment,
    private val options: ((Fragment) -> Unit)? = null
) : AppCompatActivity() {
    /**
     * The system builds activities with no arguments, so each subclass passes these in its own
     * no-arg super call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_content)
        // On recreation the fragment manager restores the fragment; adding it again would stack
        // two.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.contentFragment, newFragment()).commitNow()
        }
        val settings = findViewById<View>(R.id.menu_settings)
        if (options == null) {
            settings.visibility = View.GONE
        } else {
            // The options get whatever fragment is in the container now, which may be the search
            // screen, so they must check its type.
            settings.setOnClickListener { supportFragmentManager.findFragmentById(R.id.contentFragment)?.let(options) }
        }
    }
}
