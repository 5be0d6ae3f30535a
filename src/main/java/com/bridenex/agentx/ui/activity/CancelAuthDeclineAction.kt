/*
 * A dialog callback whose invoke ignores the DialogInterface and does nothing.
 */
package com.bridenex.agentx.ui.activity

import android.content.DialogInterface

internal object CancelAuthDeclineAction : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
    }
}
