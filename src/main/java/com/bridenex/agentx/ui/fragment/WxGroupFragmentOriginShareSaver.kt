/*
 * When invoked, asks the fragment to save its images locally, passing a callback that runs this
 * saver's stored functor.
 */
package com.bridenex.agentx.ui.fragment

internal class WxGroupFragmentOriginShareSaver(
        private val fragment: WxGroupFragment
        , val functor: () -> Unit
) : () -> Unit {
    override fun invoke() {
        fragment.saveImagesLocal(WxGroupFragmentOriginShareInnerFunctor(this))
    }
}
