/*
 * Handles a completed task request in one of three branches. A guest response sends the user to
 * YuFaDanReLoginActivity with action logout. A successful one shows task_completed and calls
 * fragment.refresh2(). A failed one toasts result.message unless that toast is suppressed.
 */
package com.priremex.app.ui.fragment

import android.app.Activity
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class TaskNewCompleteResultAction<T>(
        private val thisActivity: BaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val fragment: TaskNewFragment
) : Action1<ResponseWrapper<T>> {
    override fun call(result: ResponseWrapper<T>) {
        // A guest response forces re-login and finishes every screen except HomeActivity, then
        // goes on to the dialog and refresh cleanup at the end.
        if (result.is_guest()) {
            ToastUtil.toast(result.message, thisActivity)
            // Stored in commonX.loginForwardActivity; the as cast throws if thisActivity is not a
            // MagicBaseActivity.
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (result.status) {
            // A null data payload is only logged; the success handling below still runs.
            if (result.data == null) NLog.e("okhttp:data is null")
            // Skips the toast and refresh once the user has moved to another activity.
            if (commonX.currentActivity == thisActivity as Activity) {
                if(isNeedHideErrorPage)thisActivity.hideErrorPage()
                result.data
                com.example.lib_base.util.ToastUtil.toast(fragment.getString(R.string.task_completed), fragment.requireActivity())
                fragment.refresh2()
            }
        } else {
            // no_toast suppresses a single failure toast and is reset here, so the next failure
            // toasts again.
            if ((thisActivity is SuperSearchActivity && state.isSearch()) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(result.message, thisActivity)
            }
        }
        // Reached on success, failure and guest, so the dialog and refresh spinner stop either way.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
