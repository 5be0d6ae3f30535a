/*
 * On confirming the re-push dialog, it sets the fragment's shared-alert flag, then calls share().
 */
package com.bridenex.agentx.ui.fragment

import android.content.DialogInterface

internal class ShareAlertPositiveListener(private val alert: ShareAlertBuilder):(DialogInterface)->Unit{
    override fun invoke(dialog: DialogInterface) {
        alert.fragment.set_shared_alert(true)
        alert.fragment.share()
    }

}
