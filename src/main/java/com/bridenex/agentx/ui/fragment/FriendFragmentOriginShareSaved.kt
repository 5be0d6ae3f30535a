/*
 * Holds no state of its own, so each invoke runs the action's functor once more.
 */
package com.bridenex.agentx.ui.fragment

/**
 * Callback for saveImagesLocal; invoking it runs the functor of the given
 * FriendFragmentOriginShareAction.
 */
internal class FriendFragmentOriginShareSaved(val it: FriendFragmentOriginShareAction) : () -> Unit {
    override fun invoke() {
        it.functor.invoke()
    }
}
