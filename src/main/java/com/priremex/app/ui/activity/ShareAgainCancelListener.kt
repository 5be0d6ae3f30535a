/*
 * Negative-button handler for the send-again alert built by ShareAgainBuilder.
 */
package com.priremex.app.ui.activity

import android.content.DialogInterface

object ShareAgainCancelListener : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {
        // Only dismisses the dialog.
    }
}
