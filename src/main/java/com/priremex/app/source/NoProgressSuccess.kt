/*
 * Dispatches a ResponseWrapper without a progress dialog: a guest response redirects to
 * YuFaDanReLoginActivity with action=logout, a true status hands data to function, and a false
 * status optionally toasts and calls failFunction. Both callbacks run only while thisActivity is
 * commonX.currentActivity. Afterwards it posts ActionStopRefresh and stops the swipe-refresh
 * spinner in every case.
 */
package com.priremex.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class NoProgressSuccess<T>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val function: (T?) -> Unit,
    val isShowToast: Boolean,
    val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Unlike AllowNullWithErrorSuccess there is no search exemption here, so every guest
        // response leads to the logout redirect.
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity is kept open under the login screen; any other activity finishes.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            //加载出页面数据时页面已卸载则抛弃此次数据
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage)
                    if (isNeedHideErrorPage)
                        thisActivity.hideErrorPage()
                function(t.data)
            }
        } else {
            // isShowToast gates only the toast; failFunction still runs whenever the page is
            // current.
            if (isShowToast) ToastUtil.toast(t.message, thisActivity)
            if (commonX.currentActivity == thisActivity) failFunction()
        }
        // Runs after both branches, and after the guest redirect.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.base_list_swipe_refresh_widget) as? SwipeRefreshLayout)?.setRefreshing(
            false
        )
    }

}
