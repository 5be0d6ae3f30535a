/*
 * Configures an Anko alert that asks whether to save pic. It gives SaveImageConfirm this builder
 * so the click can reach activity and pic, and uses SaveImageCancel for the negative button.
 */
package com.priremex.app.ui.pdd.activity

import android.content.DialogInterface
import com.priremex.app.R
import org.jetbrains.anko.AlertBuilder

class SaveImageDialogBuilder(val activity: PddWebviewActivity, val pic: String) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.message = activity.getString(R.string.ask_save_pic)
        builder.positiveButton("确定", SaveImageConfirm(this))
        builder.negativeButton(activity.getString(R.string.cancel), SaveImageCancel)
    }
}
