/*
 * A thin typed wrapper over one SharedPreferences. Every write goes through put, which picks the
 * editor method by the value's runtime type and commits with apply().
 */
package com.velsarix.android

import android.content.SharedPreferences

/** Typed access to one SharedPreferences file. */
class PreferenceStore(val sharedPreferences: SharedPreferences) {
    /**
     * This is another name for sharedPreferences.
     */
    val preferences: SharedPreferences
        get() = sharedPreferences

    fun put(key: String, value: Any?) {
        val editor = sharedPreferences.edit()
        // A null value removes the key. Types without a matching editor method, such as Double,
        // are stored as their toString text.
        when (value) {
            null -> editor.remove(key)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    fun putBoolean(key: String, value: Boolean) = put(key, value)
    fun putInt(key: String, value: Int) = put(key, value)
    fun putString(key: String, value: String?) = put(key, value)

    fun getString(key: String): String? = sharedPreferences.getString(key, null)

    /**
     * Remove is also applied asynchronously, like every write through put.
     */
    fun remove(key: String) = sharedPreferences.edit().remove(key).apply()

    companion object {
        @JvmStatic
        fun getString(store: PreferenceStore, key: String): String? = store.getString(key)
    }
}
