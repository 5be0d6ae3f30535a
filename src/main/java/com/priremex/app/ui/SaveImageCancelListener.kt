/*
 * Cancel action for the save-image dialog; the dialog and page are left untouched.
 */
package com.priremex.app.ui

import android.content.DialogInterface

//保存图片对话框的取消回调,不做任何操作
internal object SaveImageCancelListener : (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {

    }
}
