/*
 * Does nothing when the open-link dialog's cancel button is pressed.
 */
package com.bridenex.agentx.ui.activity

import android.content.DialogInterface

object OpenLinkCancelListener : Function1<DialogInterface, Unit> {
    override fun invoke(dialog: DialogInterface) {
    }

}
