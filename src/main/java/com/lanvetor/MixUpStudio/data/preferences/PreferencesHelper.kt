/*
 * Stores the tempo in the private "main" shared preferences through one process-wide instance;
 * getInstance must run before getBpm or setBpm, because both dereference the preferences it sets.
 */
package com.lanvetor.MixUpStudio.data.preferences

import android.content.Context
import android.content.SharedPreferences

class PreferencesHelper {
    companion object {
        private var instance: PreferencesHelper? = null
        private var preferences: SharedPreferences? = null
        fun getInstance(context: Context): PreferencesHelper {
            if (instance == null) {
                instance = PreferencesHelper()
                // Only the first caller's context opens the store, and later calls reuse it.
                preferences = context.getSharedPreferences("main", Context.MODE_PRIVATE)
            }
            return instance as PreferencesHelper
        }
    }

    /**
     * An unset value reads as 120.
     */
    fun getBpm(): Int = preferences!!.getInt("bpm", 120)
    fun setBpm(bpm: Int) {
        preferences!!.edit().putInt("bpm", bpm).apply()
    }

}
