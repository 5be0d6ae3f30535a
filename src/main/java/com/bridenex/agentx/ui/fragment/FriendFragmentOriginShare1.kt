/*
 * A function object whose invocation just calls the wrapped functor.
 */
package com.bridenex.agentx.ui.fragment

internal class FriendFragmentOriginShare1 internal constructor(val functor: () -> Unit) : () -> Unit {
    override fun invoke() {
        functor.invoke()
    }

}
