/*
 * Function-type aliases: IFunctionX and IFunctionY take one value, and IFunctionN takes none.
 */
package com.bridenex.agentx.source

/** The callback shapes that the response and error actions of this package take. */
typealias IFunctionX<T> = (data: T) -> Unit

typealias IFunctionN = () -> Unit

typealias IFunctionY<T> = (T) -> Unit
