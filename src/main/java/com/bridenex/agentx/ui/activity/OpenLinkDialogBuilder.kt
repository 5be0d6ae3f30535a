/*
 * Fills an Anko alert asking whether to open the link; confirm hands this builder, with its
 * settingActivity and qrContent, to SettingQrDialogConfirm, while cancel does nothing.
 */
package com.bridenex.agentx.ui.activity

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class OpenLinkDialogBuilder(
    val settingActivity: SettingActivity,
    val qrContent: String
) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.message = "是否打开这个链接"
        builder.positiveButton("确定", SettingQrDialogConfirm(this@OpenLinkDialogBuilder))
        builder.negativeButton("取消", OpenLinkCancelListener)
    }
}
