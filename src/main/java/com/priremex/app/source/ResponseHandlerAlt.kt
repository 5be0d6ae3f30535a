/*
 * Sends a ResponseWrapper down one of three paths on a BaseActivity: guest, success or failure. A
 * guest response toasts its message, stores the activity as commonX.loginForwardActivity, opens
 * YuFaDanReLoginActivity with action set to logout, and finishes the activity unless it is a
 * HomeActivity. The success and failure callbacks run only while the activity is still
 * commonX.currentActivity.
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
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseHandlerAlt<T> : Action1<ResponseWrapper<out T>> {
    private var thisActivity:BaseActivity
    private var isNeedHideErrorPage = true

    private var function: (t: Any?) -> Unit //成功处理后执行绝大部分业务
    private var failFunction: (t: Any?) -> Unit  //失败处理


    /**
     * Because the constructor is internal, only code in the same module can create this handler.
     */
    internal constructor(_thisActivity: BaseActivity, _isNeedHideErrorPage:Boolean,_function: (t: Any?) -> Unit, _failFunction: (t: Any?) -> Unit)
    {
        thisActivity = _thisActivity
        function = _function
        failFunction = _failFunction
        isNeedHideErrorPage = _isNeedHideErrorPage
    }

    override fun call(t: ResponseWrapper<out T>) {

        // The progress dialog and refresh cleanup at the end run for guests too.
        if (t.is_guest)
        {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
            {
                thisActivity.finish()
            }
        } else if (t.status)
        {
            // A null data is only logged, and function is still called with null.
            if (t.data == null)
            {
                NLog.e("okhttp:data is null")
            }
            // If the user has moved to another screen, the success callback is skipped, but the
            // cleanup at the end still runs.
            if (commonX.currentActivity == thisActivity)
            {
                if (isNeedHideErrorPage)
                {
                    thisActivity.hideErrorPage()
                }

                function(t.data)
            }

        } else
        {
            // no_toast suppresses a single failure toast and is reset here, so the next failure
            // shows a toast again.
            if ((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast)
            {
                thisActivity.no_toast = false
            } else
            {
                ToastUtil.toast(t.message, thisActivity)
            }

            if (commonX.currentActivity == thisActivity)
            {
                // failFunction receives the whole wrapper, not t.data, so it can read the status
                // and message.
                failFunction(t)
            }
        }

        // No branch returns early, so a stale activity also gets its dialog dismissed and its
        // refresh stopped.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
