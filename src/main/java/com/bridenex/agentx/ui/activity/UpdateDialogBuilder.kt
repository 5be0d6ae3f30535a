/*
 * Builds the non-cancelable new-version alert from settingActivity's description, with an update
 * button handled by UpdateDownloadHandler.
 */
package com.bridenex.agentx.ui.activity

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

class UpdateDialogBuilder(val settingActivity:SettingActivity) : Function1<AlertBuilder<DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.isCancelable = false
        builder.title = "有新版本，请更新"
        builder.message = settingActivity.description
        // When isFource is true the ignore button is left out, so the dialog offers only the
        // update button.
        if (!settingActivity.isFource) {
            builder.negativeButton("忽略", UpdateDismissListener)
        }

        builder.positiveButton("去更新", UpdateDownloadHandler(this));
    }
}
