/*
 * Dispatches a ResponseWrapper by three cases: a guest response sends the user to
 * YuFaDanReLoginActivity with action=logout, a true status passes data to function, and a false
 * status toasts the message and calls failFunction. The data and failure callbacks run only while
 * thisActivity is still commonX.currentActivity. In every case, the guest redirect included, the
 * progress dialog, the bus refresh signal and the swipe-refresh spinner are reset at the end.
 */
package com.priremex.app.source

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import android.view.View

class AllowNullWithErrorSuccess<T>(val thisActivity: BaseActivity,
                                   val isSearch: Boolean,
                                   val isNeedHideErrorPage: Boolean,
                                   val function: (T?) -> Unit,
                                   val failFunction: (ResponseWrapper<T>?) -> Unit,
                                   val errorFunction: (Throwable?) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Search requests skip the guest redirect. The progress and refresh reset below runs after
        // the redirect as well.
        if (t.is_guest && !isSearch) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity stays in the back stack; any other activity is closed behind the login
            // screen.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (t.status) {
            // A null data is only logged; function still receives the null, as its T? parameter
            // allows.
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            //加载出页面数据时页面已卸载则抛弃此次数据
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage)
                    thisActivity.hideErrorPage()
                function(t.data)
            }
        } else {
            // For SuperSearchActivity in search state, or when no_toast is set, the toast is
            // skipped and no_toast is cleared so the next failure toasts again.
            if ((thisActivity is SuperSearchActivity && state.isSearch()) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) failFunction(t)
        }
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.base_list_swipe_refresh_widget) as? SwipeRefreshLayout)?.setRefreshing(false)
    }

}
