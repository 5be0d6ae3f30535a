package com.bridenex.agentx.ui.activity

import android.content.DialogInterface

internal object SettingDialogIgnore6 : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
    }
}
