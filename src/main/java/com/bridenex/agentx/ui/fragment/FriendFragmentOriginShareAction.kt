/*
 * Runs a share step after the fragment saves its images locally, by handing saveImagesLocal a
 * callback that invokes functor.
 */
package com.bridenex.agentx.ui.fragment

internal class FriendFragmentOriginShareAction internal constructor(val fragment: FriendFragment, val functor: () -> Unit) : () -> Unit {
    override fun invoke() {
        // The functor runs only when saveImagesLocal invokes the inner callback.
        fragment.saveImagesLocal(FriendFragmentOriginShareSaved(this))
    }
}
