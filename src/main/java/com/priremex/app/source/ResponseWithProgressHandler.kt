/*
 * Success step for BaseActivity requests, built like ResponseToastHandler with three cases: guest
 * response, true status and false status. It differs in that the fail callback receives the whole
 * wrapper, the failure toast can be suppressed per screen, and the progress dialog is dismissed at
 * the end when shouldShowProgressDialog is set.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 调用接口成功后处理
 * 1.更新UI2.隐藏errorParse3.toast提示4.隐藏刷新loading5.隐藏progress
 */
class ResponseWithProgressHandler<T> (
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (t: T?) -> Unit,
    private val failFunction: (ResponseWrapper<T>) -> Unit,
    private val shouldShowProgressDialog: Boolean,
    private val errorFunction: (t: Throwable) -> Unit
    ) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        val wrapper = t
        // The progress dialog dismissal and refresh stop at the end run on the guest path too.
        if (wrapper.is_guest()) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Success and fail callbacks both require this activity to still be current.
            if (commonX.getCurrentActivity() == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function(wrapper.data)

            }
        } else {
            // The toast is skipped when the screen is a SuperSearchActivity and state.isSearch()
            // is true, or when no_toast is set, since && binds tighter than ||.
            if(!(thisActivity is SuperSearchActivity && state.isSearch() || thisActivity.no_toast)){
                ToastUtil.toast(wrapper.message, thisActivity)
            }else{
                // Clearing no_toast makes it silence a single failure: with no_toast true, this
                // failure shows no toast and the next one does.
                thisActivity.no_toast = false
            }

            if (commonX.getCurrentActivity() == thisActivity) {
                // Gets the whole wrapper, so the caller can read its status and message.
                failFunction(wrapper)

            }

        }
        //如果需要，收起进度dialog
        if (this.shouldShowProgressDialog) {
            thisActivity.dismissProgressDialog()
        }

        //关闭刷新动画
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.mSwipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
