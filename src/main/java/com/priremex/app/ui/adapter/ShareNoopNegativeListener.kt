/*
 * Dialog button callback whose body is empty, so a click starts no further work.
 */
package com.priremex.app.ui.adapter

import android.content.DialogInterface

object ShareNoopNegativeListener : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
    }
}
