package sen.yuan.magic.magic_core.source.local.preferences

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import sen.yuan.magic.magic_core.commonX

object preferenceX {
    /** The app's "default" preference file. */
    fun getDefaultSharedPreferences(): SharedPreferences =
        commonX.baseApp.getSharedPreferences("default", Context.MODE_PRIVATE)
}

/**
 * Stores value under key and commits at once. Strings and primitives are stored as they are, null
 * removes the key, any other value is stored as Gson JSON.
 */
fun putThenCommit(preferences: SharedPreferences, key: String, value: Any?) {
    preferences.edit().apply {
        when (value) {
            is String -> putString(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            is Boolean -> putBoolean(key, value)
            null -> remove(key)
            else -> putString(key, Gson().toJson(value))
        }
    }.commit()
}
