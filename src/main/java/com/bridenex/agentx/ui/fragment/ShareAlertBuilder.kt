/*
 * Builds the confirmation dialog shown when this item was already pushed. The positive button
 * passes this builder to ShareAlertPositiveListener, which reaches the fragment through it.
 */
package com.bridenex.agentx.ui.fragment

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal class ShareAlertBuilder(val fragment:WxGroupFragment) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.title = "您已经推送过此商品，确定要再次推送吗？"
        alert.negativeButton(buttonText = "暂时不了",onClicked = ShareCancelListener)
        alert.positiveButton(buttonText = "再次推送", onClicked = ShareAlertPositiveListener(this))
    }
}
