/*
 * A preference-backed property delegate keyed by the property's name; it reads through preferenceX
 * in the same format that putThenCommit writes.
 */
package sen.yuan.magic.magic_core

import com.google.gson.Gson
import sen.yuan.magic.magic_core.source.local.preferences.preferenceX
import sen.yuan.magic.magic_core.source.local.preferences.putThenCommit
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object MagicDelegates {
    /**
     * A property kept in the default preferences under its own name, so it outlives the process.
     * Each read returns what is stored (a fresh object for non-primitive values), or default when
     * nothing is.
     */
    fun <T> preference(default: T): ReadWriteProperty<Any?, T> = object : ReadWriteProperty<Any?, T> {
        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            val preferences = preferenceX.getDefaultSharedPreferences()
            // Checking contains first means a stored value always wins, even one equal to default,
            // and an absent key never reaches Gson.
            if (!preferences.contains(property.name)) return default
            return when (default) {
                is String -> preferences.getString(property.name, default)
                is Int -> preferences.getInt(property.name, default)
                is Long -> preferences.getLong(property.name, default)
                is Float -> preferences.getFloat(property.name, default)
                is Boolean -> preferences.getBoolean(property.name, default)
                else -> Gson().fromJson(preferences.getString(property.name, null), (default as Any).javaClass)
            } as T
        }

        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            putThenCommit(preferenceX.getDefaultSharedPreferences(), property.name, value)
        }
    }
}
