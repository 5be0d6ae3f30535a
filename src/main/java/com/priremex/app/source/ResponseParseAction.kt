/*
 * Parses a raw JSON string into a ResponseWrapper. Only when status is true does it convert data
 * to the runtime class of defaultValue and pass the result to successFunction; a false status does
 * nothing.
 */
package com.priremex.app.source

import com.google.gson.Gson

import rx.functions.Action1

import sen.yuan.magic.magic_core.xFunctor.gFromJson

class ResponseParseAction<T>(
    private val defaultValue: T,
    private val successFunction: (T) -> Unit
) : Action1<String> {
    override fun call(s: String) {
        val wrapper = Gson().fromJson(
            s, ResponseWrapper::class.java
        )
        if (wrapper.status) {
            @Suppress("IfThenToElvis")
            val any: Any =
                if (defaultValue is Collection<*>)
                    // With a collection default, null data is replaced by an empty list before the
                    // conversion.
                    ArrayList<Any>()
                else ""
            val data =
                if (wrapper.data != null)
                    wrapper.data!!
                else
                    any
            val fromJson = data.gFromJson(defaultValue!!::class.java)
            successFunction(fromJson)
        }
    }
}
