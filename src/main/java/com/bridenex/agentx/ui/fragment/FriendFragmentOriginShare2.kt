package com.bridenex.agentx.ui.fragment

internal class FriendFragmentOriginShare2 internal constructor(val fragment: FriendFragment, val functor: () -> Unit) : () -> Unit {
    override fun invoke() {
        // The functor runs only when saveImagesLocal invokes the inner callback.
        fragment.saveImagesLocal(FriendFragmentOriginShare2Inner(this))
    }
}
