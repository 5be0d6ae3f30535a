/*
 * Saves the fragment's images locally, then runs the supplied functor afterwards.
 */
package com.priremex.app.ui.fragment

class FriendFragmentOriginShareAction(private val fragment: FriendFragment,val functor:()->Unit):()->Unit{
    override fun invoke(){
        fragment.saveImagesLocal(FriendFragmentOriginShareSaved(this))
    }
}
