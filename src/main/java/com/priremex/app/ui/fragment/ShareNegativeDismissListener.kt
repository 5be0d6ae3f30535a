/*
 * Dialog callback that accepts the dialog and takes no action.
 */
package com.priremex.app.ui.fragment

import android.content.DialogInterface

internal object ShareNegativeDismissListener:(DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
    }
}
