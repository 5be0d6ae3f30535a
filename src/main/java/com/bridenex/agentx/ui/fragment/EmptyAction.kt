/*
 * A no-op function object for places that require a callback.
 */
package com.bridenex.agentx.ui.fragment

internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
