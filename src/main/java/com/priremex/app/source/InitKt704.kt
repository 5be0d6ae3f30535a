/*
 * Handles one decoded ResponseWrapper for a BaseActivity request, branching on is_guest and then
 * status. The success and failure callbacks run only while the requester is still
 * commonX.currentActivity, so a late response does not drive a screen the user has left. Every
 * branch then dismisses the optional progress dialog, posts ActionStopRefresh and stops the
 * pull-to-refresh indicator.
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
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 网络请求统一应答处理：<br></br>
 * 执行流程：
 * 1.检查应答情况，如果应答代表应该重登录，那么直接跳转到登录界面
 * 2.应答normal（正常），如果isNeedHideErrorPage（判断是否需要隐藏the error page）,隐藏，并执行function
 * 3.应答非normal时，Toast对应的错误信息，执行failFunction
 * 4.关闭进度框（如需要），通知停止刷新，停止下拉刷新
 */
internal class InitKt704<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T) -> Unit,
    private val failFunction: (ResponseWrapper<T>) -> Unit,
    private val shouldShowProgressDialog : Boolean,
    private val errorFunction : (Throwable) -> Unit
) : Action1<ResponseWrapper<T>> {
    /**
     * All three branches fall through to the dialog and refresh cleanup at the end.
     */
    override fun call(it: ResponseWrapper<T>) {
        // is_guest is checked before status, so a guest response takes the re-login path even when
        // status is true.
        if (it.is_guest) {
            ToastUtil.toast(it.message,thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity stays open under the login screen; any other activity is finished.
            if(thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if (it.status) {
            // Null data is only logged; the unchecked cast still hands null to function.
            if (it.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                function.invoke(it.data as T)
            }
        } else {
            //搜索页或已设置不提示时，跳过本次提示
            if (((thisActivity is SuperSearchActivity) && state.isSearch()) || thisActivity.no_toast) {
                // no_toast mutes only one failure toast, since it is reset here.
                thisActivity.no_toast = false
            }else{
                ToastUtil.toast(it.message ,thisActivity)
            }
            // The toast above shows even after navigation away, but failFunction needs the
            // activity to be current.
            if (commonX.currentActivity == thisActivity) {
                failFunction.invoke(it)
            }
        }
        if(shouldShowProgressDialog){
            thisActivity.dismissProgressDialog()
        }

        MagicBus post (ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.id_swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
