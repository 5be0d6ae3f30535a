/*
 * Builds the cancel-authorization confirmation dialog: it sets the question text, makes the "no"
 * button do nothing and makes "yes" start the cancel request through CancelAuthPositiveClick.
 */
package com.priremex.app.ui.activity

import android.content.DialogInterface
import com.priremex.app.R
import org.jetbrains.anko.AlertBuilder

class CancelAuthDialogBuilder(private val activity: SettingActivity) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.message = activity.getString(R.string.ask_cancel_auth)
        builder.negativeButton(activity.getString(R.string.no), CancelAuthDeclineAction)
        builder.positiveButton(activity.getString(R.string.yes), CancelAuthPositiveClick(activity))
    }
}
