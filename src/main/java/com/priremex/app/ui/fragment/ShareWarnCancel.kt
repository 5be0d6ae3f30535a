/*
 * Does nothing when clicked; ShareWarnDialog uses it as the negative button.
 */
package com.priremex.app.ui.fragment

import android.content.DialogInterface

object ShareWarnCancel: Function1<DialogInterface, Unit> {
    override fun invoke(p1: DialogInterface) {
    }
}
