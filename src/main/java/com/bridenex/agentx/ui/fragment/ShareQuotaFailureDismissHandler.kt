/*
 * A single shared instance serves as the button callback; invoking it leaves the dialog as it is.
 */
package com.bridenex.agentx.ui.fragment

import android.content.DialogInterface

/**
 * No-op OK handler for the quota-failure dialog in ShareSuccessAction.
 */
internal object ShareQuotaFailureDismissHandler :
    ((DialogInterface) -> Unit) {
    override fun invoke(dialog: DialogInterface) {
    }
}
