/*
 * Wraps a no-argument lambda so that invoking this object simply runs it.
 */
package com.bridenex.agentx.ui.fragment

internal class WxGroupFragmentOriginShareFunctor(val functor : () -> Unit) : () -> Unit {
    override fun invoke() {
        functor()
    }

}
