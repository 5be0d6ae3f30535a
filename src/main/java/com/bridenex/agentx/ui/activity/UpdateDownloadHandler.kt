/*
 * Starts the update from settingActivity.download_url: an in-app APK download, a browser visit, or
 * a toast when the URL is null.
 */
package com.bridenex.agentx.ui.activity

import android.content.DialogInterface
import org.jetbrains.anko.browse
import org.jetbrains.anko.toast

class UpdateDownloadHandler(private val dialogBuilder: UpdateDialogBuilder) :
    Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        val settingActivity = dialogBuilder.settingActivity
        if (settingActivity.download_url != null) {
            // The suffix check is case-sensitive and needs no dot: "x.apk" downloads, while
            // "x.APK" or "x.html" opens the browser.
            if (settingActivity.download_url!!.endsWith("apk")) {
                settingActivity.downloadApk()
            } else {
                settingActivity.browse(settingActivity.download_url!!)
            }
        } else {
            settingActivity.toast("获取到下载链接为空")
        }
    }
}
