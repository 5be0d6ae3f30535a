/*
 * Does nothing on click; ShareResponseAction passes it as a cancel button.
 */
package com.priremex.app.ui.fragment

import android.content.DialogInterface

object ShareNoopClickA : (DialogInterface) -> Unit {
    override fun invoke(p1: DialogInterface) {

    }

}
