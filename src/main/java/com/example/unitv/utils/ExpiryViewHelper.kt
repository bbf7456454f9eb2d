package com.example.unitv.utils

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes the subscription end into a view, red once it has passed.
 */
class ExpiryViewHelper(private val context: Context) {
    /**
     * A null, zero or negative expDate counts as unlimited.
     */
    fun bind(expDate: Long?, view: TextView) {
        val date = dateText(expDate)
        if (date == null) {
            view.text = "Vencimento: ilimitado"
            return
        }
        val expired = millis(expDate!!) < System.currentTimeMillis()
        view.text = if (expired) "Expirado em: $date" else "Vencimento: $date"
        view.setTextColor(if (expired) Color.RED else Color.WHITE)
    }

    companion object {
        // Seconds, as the API sends them, unless the value is already in milliseconds.
        private fun millis(expDate: Long) = if (expDate < 10000000000L) expDate * 1000L else expDate

        /**
         * The subscription end as a date, or null when the account never expires.
         */
        fun dateText(expDate: Long?): String? = expDate?.takeIf { it > 0 }
            ?.let { SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(Date(millis(it))) }
    }
}
