package app.mainui

import androidx.lifecycle.Observer

/**
 * Hands each new value of a LiveData to a callback.
 */
class LiveDataObserver(private val mode: Int, private val callback: (Any?) -> Unit) : Observer<Any?> {
    /**
     * Every value, including null, is passed on unchanged.
     */
    override fun onChanged(value: Any?) {
        callback(value)
    }
}
