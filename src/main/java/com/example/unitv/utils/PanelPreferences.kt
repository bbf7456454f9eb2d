package com.example.unitv.utils

import android.content.Context
import android.content.SharedPreferences
import com.example.unitv.models.AppInfoModel
import com.google.gson.Gson

/**
 * What the device panel said of this device, kept so the change-playlist screen can show it even
 * when the login did not go ahead.
 */
class PanelPreferences(context: Context) {
    /**
     * Holds only the latest answer; each save replaces the previous one.
     */
    val preferences: SharedPreferences = context.getSharedPreferences("PanelPrefs", Context.MODE_PRIVATE)
    val gson = Gson()

    fun saveAppInfo(info: AppInfoModel) {
        preferences.edit().putString("app_info", gson.toJson(info)).apply()
    }

    /**
     * Keeps a new answer of the panel, as the splash does.
     */
    fun bind(model: AppInfoModel) = saveAppInfo(model)

    /**
     * A missing or unreadable entry gives null; Gson returns null for a null string.
     */
    fun savedAppInfo(): AppInfoModel? = try {
        gson.fromJson(preferences.getString("app_info", null), AppInfoModel::class.java)
    } catch (e: Exception) {
        null
    }
}
