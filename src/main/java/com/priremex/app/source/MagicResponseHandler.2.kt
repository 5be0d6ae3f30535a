package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Response handler for MagicBaseActivity screens. Unlike ResponseHandler, failure toasts depend on
 * isShowToast and no progress dialog is dismissed.
 */
class MagicResponseHandler<T> : Action1<ResponseWrapper<out T>> {


    private var thisActivity: MagicBaseActivity
    private var isNeedHideErrorPage = true
    private var function: (t: T?) -> Unit //成功处理后执行绝大部分业务
    private var isShowToast = false
    private var failFunction: () -> Unit  //失败处理


    constructor(
        _thisActivity: MagicBaseActivity,
        _isNeedHideErrorPage: Boolean,
        _function: (t: T?) -> Unit,
        _isShowToast: Boolean,
        _failFunction: () -> Unit
    ) {
        thisActivity = _thisActivity
        function = _function
        isShowToast = _isShowToast
        failFunction = _failFunction
        isNeedHideErrorPage = _isNeedHideErrorPage
    }


    override fun call(t: ResponseWrapper<out T>)
    {
        // Guest responses go to re-login and return before the refresh cleanup at the end.
        if (t.is_guest)
        {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
            {
                thisActivity.finish()
            }
            return
        }




        if (t.status)
        {
            if (t.data == null)
            {
                NLog.e("okhttp:data is null")
            }
            // Callbacks run only while this activity is current.
            if (commonX.currentActivity == thisActivity)
            {
                if (isNeedHideErrorPage && isNeedHideErrorPage)
                {
                    thisActivity.hideErrorPage()
                }
                function(t.data!!)
            }
        } else
        {
            if (isShowToast)
            {
                ToastUtil.toast(t.message, thisActivity)
            }

            // failFunction takes no argument, so the failed response itself is not passed on.
            if (commonX.currentActivity == thisActivity)
            {
                failFunction()
            }
        }

        // Runs after both success and failure, but not for guests.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
