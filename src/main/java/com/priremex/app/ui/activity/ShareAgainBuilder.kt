/*
 * Fills an Anko alert that asks whether to send again. The negative button does nothing more,
 * while the positive button gets this builder so that ShareAgainConfirmListener can reach
 * activity.
 */
package com.priremex.app.ui.activity

import android.content.DialogInterface
import com.priremex.app.R
import org.jetbrains.anko.AlertBuilder

class ShareAgainBuilder(val activity: MaterialShareActivity) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.title = activity.getString(R.string.send_again_tip)
        builder.negativeButton(activity.getString(R.string.not_really), ShareAgainCancelListener)
        builder.positiveButton(activity.getString(R.string.send_again), ShareAgainConfirmListener(this))

    }
}
