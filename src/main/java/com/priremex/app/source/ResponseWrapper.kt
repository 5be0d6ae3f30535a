package com.priremex.app.source

import com.alibaba.fastjson.annotation.JSONField

/**
 * data may be null; ActionWithCodeSuccess passes it on to its function as is.
 * Callers read each field both as a property (it.status) and in call form (it.is_guest(),
 * getStatus()), so the getters carry other JVM names and the call forms are functions.
 */
data class ResponseWrapper<out T>(
    @get:JvmName("status") val status: Boolean,
    @get:JvmName("message") val message: String,
    @get:JvmName("getIs_guest") val is_guest: Boolean,
    @get:JvmName("data") val data: T?
) {
    fun getStatus() = status

    fun getMessage() = message

    fun is_guest() = is_guest

    fun getData() = data

    /**
     * The data under the name some callers read it by; left out of the JSON, which carries it as data.
     */
    @get:JSONField(serialize = false)
    val currentEntity: T?
        get() = data
}
