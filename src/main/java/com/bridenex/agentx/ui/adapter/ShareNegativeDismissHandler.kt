/*
 * Does nothing when invoked; ShareSuccessAction passes it as the OK-button callback of its renewal
 * alert.
 */
package com.bridenex.agentx.ui.adapter

import android.content.DialogInterface

internal object ShareNegativeDismissHandler : Function1<DialogInterface, Unit> {
    override fun invoke(it: DialogInterface) {
    }
}
