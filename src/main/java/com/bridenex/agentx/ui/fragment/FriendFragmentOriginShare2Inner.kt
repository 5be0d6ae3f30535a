package com.bridenex.agentx.ui.fragment

/**
 * Callback for saveImagesLocal; invoking it runs the functor of the given
 * FriendFragmentOriginShare2.
 */
internal class FriendFragmentOriginShare2Inner(val it: FriendFragmentOriginShare2) : () -> Unit {
    override fun invoke() {
        it.functor.invoke()
    }
}
