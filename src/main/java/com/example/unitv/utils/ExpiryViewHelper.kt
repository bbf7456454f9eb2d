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
    fun bind(expDate: Long?, view: TextView) {
        if (expDate == null || expDate <= 0) {
            view.text = "Vencimento: ilimitado"
            return
        }
        // Seconds, as the API sends them, unless the value is already in milliseconds.
        val millis = if (expDate < 10000000000L) expDate * 1000L else expDate
        val date = SimpleDateFormat("dd/MM/yyyy", Locale("pt", "BR")).format(Date(millis))
        val expired = millis < System.currentTimeMillis()
        view.text = if (expired) "Expirado em: $date" else "Vencimento: $date"
        view.setTextColor(if (expired) Color.RED else Color.WHITE)
    }
}
