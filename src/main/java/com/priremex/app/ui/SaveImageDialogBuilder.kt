/*
 * Builds the save prompt as a function object applied to an Anko AlertBuilder. Confirming calls
 * the activity's loadImage with the stored picture address.
 */
package com.priremex.app.ui

import android.content.DialogInterface
import com.priremex.app.R
import org.jetbrains.anko.AlertBuilder

/**
 * Fills in the dialog that asks whether the picture should be saved.
 */
internal class SaveImageDialogBuilder(private val activity: CommonWebViewActivity,
                                       private val pic: String) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.message = activity.getString(R.string.ask_save_pic)
        builder.positiveButton(activity.getString(R.string.ok)) { activity.loadImage(pic) }
        // The cancel action does nothing beyond closing the dialog.
        builder.negativeButton(activity.getString(R.string.cancel)) { }
    }
}
