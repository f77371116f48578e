/*
 * Wraps the default shared preferences with getters that always supply a default, so callers never
 * receive null.
 */
package io.dalmetia.status_saver.tabs

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * Small key-value store over the app's default shared preferences. A key never written reads as
 * false or as the empty string.
 */
class PrefsManager(context: Context) {

    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun getBoolean(key: String): Boolean {
        return preferences.getBoolean(key, false)
    }

    fun putBoolean(key: String, value: Boolean) {
        // apply() updates memory at once and writes to disk in the background, so a read straight
        // after sees the new value.
        preferences.edit().putBoolean(key, value).apply()
    }

    fun getString(key: String): String {
        // The elvis operator covers a stored null value, so even then the result is an empty
        // string.
        return preferences.getString(key, "") ?: ""
    }

    fun putString(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }
}
