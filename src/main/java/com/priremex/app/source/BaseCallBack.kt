/*
 * Keeps the data type at runtime, which erasure would otherwise lose, by reading it from the
 * subclass's declaration.
 */
package com.priremex.app.source

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Answer of an HttpManager call. The type of data is read from the subclass's type argument, so
 * callers subclass it with a concrete type, e.g. BaseCallBack<WithDrawRecData>.
 */
abstract class BaseCallBack<T> {
    /**
     * Works only for a direct subclass that names its type argument; a deeper subclass makes this
     * cast throw ClassCastException.
     */
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]

    abstract fun onError(msg: String?)

    abstract fun onResult(data: T?)
}
