/*
 * Negative-button action for the save-image dialog; it does nothing.
 */
package com.priremex.app.ui.pdd.activity

import android.content.DialogInterface

object SaveImageCancel : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
    }
}
