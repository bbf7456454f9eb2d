package ui

import android.util.Log
import android.view.KeyEvent
import android.view.View
import com.example.unitv.activities.MainActivity

/**
 * Centre / Enter on a home menu button (the mode names which) does what its click does; every other
 * key passes on.
 */
class ViewKeyListener(private val activity: MainActivity, private val mode: Int) : View.OnKeyListener {
    override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        // Only the press acts; the matching release returns false and passes on, so one press
        // clicks once.
        if (event.action != KeyEvent.ACTION_DOWN) return false
        if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) return false
        Log.d("MainActivity", "OK no botão $mode de ${activity.localClassName}")
        // True only when a click listener ran, so a button with no listener lets the key pass on.
        return v.performClick()
    }
}
