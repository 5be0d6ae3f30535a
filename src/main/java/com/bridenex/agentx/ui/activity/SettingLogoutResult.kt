/*
 * Result step of the logout stream, run on the main thread after SettingLogoutNext has passed the
 * response. It dismisses the progress view and posts ActionStopRefresh before branching, so both
 * outcomes stop the indicators.
 */
package com.bridenex.agentx.ui.activity

import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.source.ResponseWrapper
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView

/**
 * The logout answer. Once the session is gone (logged out, or already a guest), the re-login
 * screen starts with "logout", which clears the profile and token on every screen; otherwise the
 * server's message is shown.
 */
class SettingLogoutResult(private val thisActivity: MagicBaseActivity, private val activity: SettingActivity) : Action1<ResponseWrapper<Any>> {
    override fun call(t: ResponseWrapper<Any>) {
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        // A guest response counts as logged out even when status is false. The settings activity
        // passed as activity is the one finished.
        if (t.status || t.is_guest) {
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            activity.finish()
        } else {
            thisActivity.toast(t.message)
        }
    }
}
