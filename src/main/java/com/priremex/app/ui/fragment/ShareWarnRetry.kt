/*
 * Retry button handler: sets is_shared_alert on the FriendFragment, then calls share again.
 */
package com.priremex.app.ui.fragment

import android.content.DialogInterface

class ShareWarnRetry(
    private val outer: ShareWarnDialog
):Function1<DialogInterface, Unit>{
    override fun invoke(p1: DialogInterface) {
        outer.fragment.is_shared_alert = true
        outer.fragment.share()
    }
}
