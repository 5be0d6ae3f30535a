/*
 * Acts as a property delegate: reading always returns a new theOneData holding default with false,
 * and writing commits value.default to the default preferences.
 */
package com.priremex.app.source

import android.content.Context
import android.content.SharedPreferences

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.local.preferences.preferenceX
import sen.yuan.magic.magic_core.source.local.preferences.putThenCommit

class TheOne<T : BaseData>(
    val default: T,
    val context: Context = commonX.getBaseApp()
) : ReadWriteProperty<Any?, theOneData<T>> {
    var memoryData: T? = null
    var typeClass = default.javaClass
    val prefs: SharedPreferences by lazy {
        context.getSharedPreferences("default", Context.MODE_PRIVATE)
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): theOneData<T> {
        return theOneData(default, false)
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: theOneData<T>) {
        // The key joins the owner's simple class name and the property name, so property token in
        // class User gives Usertoken; a null owner gives a null prefix.
        putThenCommit(preferenceX.getDefaultSharedPreferences(), "${thisRef?.javaClass?.simpleName}${property.name}", value.default)
    }
}
