/*
 * Fills in an Anko alert asking to confirm a repeat push, and wires its two buttons to handlers.
 */
package com.bridenex.agentx.ui.adapter

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

internal class ShareDialogBuilder(val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder) : Function1<AlertBuilder<out DialogInterface>, Unit> {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.title = "您已经推送过此商品，确定要再次推送吗？"
        builder.negativeButton("暂时不了", ShareDialogDismissHandler)
        // The retry handler gets this builder so that it can reach the holder and call
        // share(true).
        builder.positiveButton("再次推送", ShareDialogRetryHandler(this))
    }
}
