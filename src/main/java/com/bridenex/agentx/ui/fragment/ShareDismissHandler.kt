/*
 * Dialog button callback with an empty body, so pressing it adds nothing.
 */
package com.bridenex.agentx.ui.fragment

import android.content.DialogInterface

internal object ShareDismissHandler :
    ((DialogInterface) -> Unit) {
    override fun invoke(dialog: DialogInterface) {
    }
}
