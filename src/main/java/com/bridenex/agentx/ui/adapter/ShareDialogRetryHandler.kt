/*
 * Positive-button callback that asks the holder the dialog was built for to share again, passing
 * true.
 */
package com.bridenex.agentx.ui.adapter

import android.content.DialogInterface

internal class ShareDialogRetryHandler(val dialogBuilder: ShareDialogBuilder) : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
            dialogBuilder.holder.share(true)
    }

}
