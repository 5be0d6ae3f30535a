/*
 * When invoked, runs the functor held by the given saver.
 */
package com.bridenex.agentx.ui.fragment

internal class WxGroupFragmentOriginShareInnerFunctor(private val saver: WxGroupFragmentOriginShareSaver) : () -> Unit {
    override fun invoke() {
        saver.functor()
    }
}
