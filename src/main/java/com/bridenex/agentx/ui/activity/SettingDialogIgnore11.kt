/*
 * A dialog callback that ignores the DialogInterface it is given.
 */
package com.bridenex.agentx.ui.activity

import android.content.DialogInterface

internal object SettingDialogIgnore11 : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
    }
}
