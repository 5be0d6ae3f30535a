package com.priremex.app.ui.fragment

import android.content.DialogInterface
import com.priremex.app.R
import org.jetbrains.anko.AlertBuilder

/**
 * Builds the send-again prompt: the negative button does nothing, the positive button retries
 * through ShareWarnRetry.
 */
class ShareWarnDialog(
    val fragment: FriendFragment
):Function1<AlertBuilder<out DialogInterface>, Unit>{
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        p1.run {
            title = fragment.getString(R.string.send_warn)
            negativeButton(fragment.getString(R.string.not_really),ShareWarnCancel)
        positiveButton(fragment.getString(R.string.send_again), ShareWarnRetry(this@ShareWarnDialog))
        }
    }
}
