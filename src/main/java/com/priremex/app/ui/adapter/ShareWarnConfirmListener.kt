/*
 * Share warning confirm callback: it calls share(true) on the holder of the builder it was made
 * with.
 */
package com.priremex.app.ui.adapter

import android.content.DialogInterface

class ShareWarnConfirmListener(
    private val warnDialog: ShareWarnDialogBuilder
): (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        warnDialog.holder.share(true)
    }
}
