/*
 * Confirm action for the save-image dialog; it passes the pic string to the activity's loadImage.
 */
package com.priremex.app.ui

import android.content.DialogInterface

//保存图片对话框的确认回调,加载该图片
internal class SaveImageConfirmListener(private val activity: CommonWebViewActivity, private val pic: String) : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        activity.loadImage(pic)
    }
}
