/*
 * Configures the Anko alert that CancelAuthClickHandler shows when authorization is already
 * granted, asking for confirmation before cancelling.
 */
package com.bridenex.agentx.ui.activity

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

class CancelAuthDialogBuilder(val outer: CancelAuthClickHandler) : (AlertBuilder<DialogInterface>) -> Unit {
    /**
     * "是" starts the cancellation through CancelAuthConfirmAction, and "否" does nothing.
     */
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.message = "是否取消授权？"
        builder.negativeButton("否", CancelAuthDeclineAction)
        // The builder itself is passed so the confirm action can reach the handler and its
        // activity.
        builder.positiveButton("是", CancelAuthConfirmAction(this))
    }
}
