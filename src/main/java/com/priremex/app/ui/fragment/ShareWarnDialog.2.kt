package com.priremex.app.ui.fragment

import android.content.DialogInterface
import com.priremex.app.R
import org.jetbrains.anko.AlertBuilder

/**
 * Builds the resend warning dialog shown after a share.
 */
internal class ShareWarnDialog (private val fragment: WxGroupFragment):
    (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(p1: AlertBuilder<out DialogInterface>) {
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
