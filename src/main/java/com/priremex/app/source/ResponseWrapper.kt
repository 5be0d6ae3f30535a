package com.priremex.app.source

/**
 * data may be null; ActionWithCodeSuccess asserts it non-null before calling its function.
 */
data class ResponseWrapper<out T>(
    val status: Boolean,
    val message: String,
    val is_guest: Boolean,
    val data: T?
)
