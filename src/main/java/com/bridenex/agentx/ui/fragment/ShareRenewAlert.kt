/*
 * Fills an Anko alert asking whether to push an already-pushed product again; "暂时不了" does nothing,
 * and "再次推送" hands control back to friendFragment.
 */
package com.bridenex.agentx.ui.fragment

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class ShareRenewAlert(val friendFragment: FriendFragment) :
    ((AlertBuilder<out DialogInterface>) -> Unit) {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.title = "您已经推送过此商品，确定要再次推送吗？"

        builder.negativeButton("暂时不了", ShareDismissHandler)
        builder.positiveButton("再次推送", ShareRenewConfirmHandler(this))
    }
}
