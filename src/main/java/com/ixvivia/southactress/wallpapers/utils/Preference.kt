/*
 * Reads and writes single settings in the app's default SharedPreferences, with one overload per
 * value type. A getter's value argument is the default it returns when the key is absent. Writes
 * use apply, which updates memory at once and writes to disk later.
 */
package com.ixvivia.southactress.wallpapers.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

/**
 * The app's settings, kept in the default shared preferences.
 */
object Preference {

    private fun prefs(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)

    fun getPref(context: Context, key: String, value: String): String =
        prefs(context).getString(key, value) ?: value

    /**
     * If the key holds another type, the platform getter throws ClassCastException instead of
     * returning the default.
     */
    fun getPref(context: Context, key: String, value: Boolean): Boolean =
        prefs(context).getBoolean(key, value)

    fun getPref(context: Context, key: String, value: Int): Int =
        prefs(context).getInt(key, value)

    fun setPref(context: Context, key: String, value: String) {
        prefs(context).edit().putString(key, value).apply()
    }

    fun setPref(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }

    fun setPref(context: Context, key: String, value: Int) {
        prefs(context).edit().putInt(key, value).apply()
    }
}
