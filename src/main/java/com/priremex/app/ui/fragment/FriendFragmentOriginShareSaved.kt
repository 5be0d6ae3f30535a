/*
 * Completion callback that forwards to its owning action's functor.
 */
package com.priremex.app.ui.fragment

class FriendFragmentOriginShareSaved(private val action:FriendFragmentOriginShareAction):()->Unit{
    override fun invoke() {
        action.functor.invoke()
    }
}
