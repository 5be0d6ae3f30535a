/*
 * On confirming a repeat push, flags the FriendFragment's alert as answered, then calls share()
 * again.
 */
package com.bridenex.agentx.ui.fragment

import android.content.DialogInterface

internal class ShareRenewConfirmHandler(private val alert: ShareRenewAlert) :
    ((DialogInterface) -> Unit) {
    override fun invoke(dialog: DialogInterface) {
        alert.friendFragment.is_shared_alert = true
        alert.friendFragment.share()
    }
}
