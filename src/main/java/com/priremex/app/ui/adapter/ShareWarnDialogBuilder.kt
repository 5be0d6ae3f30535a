/*
 * Fills an Anko alert builder for the share warning: a send_warn title, a not_really button tied
 * to ShareWarnCancelListener and a send_again button tied to ShareWarnConfirmListener.
 */
package com.priremex.app.ui.adapter

import android.content.DialogInterface

import com.priremex.app.R
import com.priremex.app.ui.adapter.RecommendTabFriendRecyclerAdapter.CommonViewHolder

import org.jetbrains.anko.AlertBuilder

class ShareWarnDialogBuilder(
    val holder: CommonViewHolder
) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.title = holder.context.getString(R.string.send_warn)
        builder.negativeButton(holder.context.getString(R.string.not_really), ShareWarnCancelListener)
        // Passing this builder lets the confirm listener reach its holder when the button is
        // pressed.
        builder.positiveButton(holder.context.getString(R.string.send_again), ShareWarnConfirmListener(this))
    }
}
