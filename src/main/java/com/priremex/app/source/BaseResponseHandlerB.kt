/*
 * Routes a ResponseWrapper to one of three outcomes on a BaseActivity: a guest response sends the
 * user to YuFaDanReLoginActivity, a successful status runs function with the data, and anything
 * else may toast and then runs failFunction. Function and failFunction run only while the screen
 * is still commonX.currentActivity, so a late response never drives a screen that was left.
 * Whatever the branch, the progress dialog is dismissed, ActionStopRefresh is posted and the
 * srl_root spinner, if present, stops.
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
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

open class BaseResponseHandlerB<T>
(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>>
{
    override fun call(responseWrapper: ResponseWrapper<T>)
    {
        when
        {
            // Checked before status, so guest wins over success; the shared cleanup still runs
            // after it.
            responseWrapper.is_guest() ->
            {
                // token expiration,forward to LoginActivity
                ToastUtil.toast(responseWrapper.message, thisActivity)
                // keep current activity and goto login activity;reLogin and go to Current activity
                commonX.setLoginForwardActivity(thisActivity as MagicBaseActivity)
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // keep HomeActivity, finish any other activity
                if (thisActivity !is HomeActivity) thisActivity.finish()
            }
            responseWrapper.status ->
            {//成功
                // within success-scenario
                if (responseWrapper.data == null) NLog.e("okhttp:data is null")
                // current activity which has already displayed is changed.
                if (commonX.currentActivity == thisActivity)
                {
                    if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                    //更新UI
                    function(responseWrapper.data)
                }
            }
            else ->
            {//失败
                // no_toast works as a one-shot switch: whenever either condition skips the toast,
                // no_toast is reset to false, so with no_toast true one failure stays silent and
                // the next one toasts again.
                if ((thisActivity is SuperSearchActivity && state.isSearch()) ||thisActivity.no_toast)
                {
                    thisActivity.no_toast=false
                }else
                {
                    ToastUtil.toast(responseWrapper.message, thisActivity)
                }

                // within failure-scenario
                if (commonX.currentActivity == thisActivity) failFunction(responseWrapper)
            }
        }
        // 成功或失败都执行
        thisActivity.dismissProgressDialog()
        // This is posted for guest responses as well, after finish() may already have been called
        // on the screen.
        MagicBus.post(ActionStopRefresh())

        (thisActivity.findViewById<View>(R.id.srl_root) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
