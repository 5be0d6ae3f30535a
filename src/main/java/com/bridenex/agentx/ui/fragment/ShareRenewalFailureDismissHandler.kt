/*
 * Being an object, one instance serves every such dialog, and invoke does nothing with it.
 */
package com.bridenex.agentx.ui.fragment

import android.content.DialogInterface

/**
 * No-op OK handler for the renewal-failure dialog in ShareSuccessAction.
 */
internal object ShareRenewalFailureDismissHandler :
    ((DialogInterface) -> Unit) {
    override fun invoke(dialog: DialogInterface) {
    }
}
