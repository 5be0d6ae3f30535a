/*
 * Negative-button callback for the share warning dialog; its body is empty.
 */
package com.priremex.app.ui.adapter

import android.content.DialogInterface

object ShareWarnCancelListener : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {}
}
