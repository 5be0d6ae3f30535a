/*
 * Does nothing when invoked; it serves as the negative-button callback of ShareDialogBuilder's
 * confirmation alert.
 */
package com.bridenex.agentx.ui.adapter

import android.content.DialogInterface

internal object ShareDialogDismissHandler : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
    }
}
