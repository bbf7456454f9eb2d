/*
 * Writes a debug log line made of the prefix followed by the value.
 */
package logging

import android.util.Log

object LogUtil {
    fun debug(prefix: String, value: Any?, tag: String) {
        Log.d(tag, prefix + value)
    }
}
