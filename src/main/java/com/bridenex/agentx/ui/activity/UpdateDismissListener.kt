/*
 * Closes the update dialog when its ignore button is pressed.
 */
package com.bridenex.agentx.ui.activity

import android.content.DialogInterface

object UpdateDismissListener : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
    }
}
