package com.priremex.app.ui.fragment

import android.content.DialogInterface
import androidx.fragment.app.Fragment
import com.priremex.app.R
import org.jetbrains.anko.AlertBuilder

/**
 * Builds the send-again prompt: the negative button does nothing, the positive button retries
 * through ShareWarnRetry.
 * For a WxGroupFragment it builds the resend warning dialog shown after a share.
 */
class ShareWarnDialog(
    private val host: Fragment
):Function1<AlertBuilder<out DialogInterface>, Unit>{
    val fragment: FriendFragment get() = host as FriendFragment

    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
        if (host is WxGroupFragment) {
            invokeForWxGroup(p1, host)
            return
        }
        p1.run {
            title = fragment.getString(R.string.send_warn)
            negativeButton(fragment.getString(R.string.not_really),ShareWarnCancel)
        positiveButton(fragment.getString(R.string.send_again), ShareWarnRetry(this@ShareWarnDialog))
        }
    }

    private fun invokeForWxGroup(p1: AlertBuilder<out DialogInterface>, fragment: WxGroupFragment) {
        p1.title = fragment.getString(R.string.send_warn)
        p1.negativeButton(fragment.getString(R.string.not_really),
            ShareNotReallyListener
        )
        p1.positiveButton(fragment.getString(R.string.send_again)) { //二次确认 重发分享
            // Set before share() so the flag is already true when the resend runs.
            fragment.is_shared_alert = true
            fragment.share()
        }
    }
}
