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
 * Response handler for MagicBaseActivity screens. The form with isShowToast toasts failures only
 * when asked and dismisses no progress dialog; the form without it always toasts and dismisses it.
 */
open class MagicResponseHandler<T> private constructor(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val function: (T) -> Unit,
        private val isShowToast: Boolean, //成功处理后执行绝大部分业务
        private val failFunction: () -> Unit, //失败处理
        private val dismissesProgress: Boolean
) : Action1<ResponseWrapper<out T>> {

    constructor(
        thisActivity: MagicBaseActivity,
        isNeedHideErrorPage: Boolean,
        function: (T) -> Unit,
        failFunction: () -> Unit
    ) : this(thisActivity, isNeedHideErrorPage, function, true, failFunction, true)

    constructor(
        _thisActivity: MagicBaseActivity,
        _isNeedHideErrorPage: Boolean,
        _function: (t: T?) -> Unit,
        _isShowToast: Boolean,
        _failFunction: () -> Unit
    ) : this(_thisActivity, _isNeedHideErrorPage, _function, _isShowToast, _failFunction, false)

    override fun call(responseWrapper: ResponseWrapper<out T>) {
        when {
            // Checked first, so a guest response takes the login path even when status is true.
            responseWrapper.is_guest() -> {
                // token expiration,forward to LoginActivity
                ToastUtil.toast(responseWrapper.message, thisActivity)
                // keep current activity and goto login activity;reLogin and go to Current activity
                commonX.setLoginForwardActivity(thisActivity)
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // keep HomeActivity, finish any other activity
                if (thisActivity !is HomeActivity) thisActivity.finish()
            }
            responseWrapper.status -> {
                // within success-scenario
                if (responseWrapper.data == null) NLog.e("okhttp:data is null")
                // current activity which has already displayed is changed.
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) thisActivity.hideErrorPage()

                    // Null data is passed on to function after being logged above.
                    function(responseWrapper.data as T)
                }
            }
            else -> {
                // within failure-scenario
                if (isShowToast) ToastUtil.toast(responseWrapper.message, thisActivity)
                // failFunction takes no argument, so the failed response itself is not passed on.
                // current activity which has already displayed is changed.
                if (commonX.currentActivity == thisActivity) failFunction()
            }
        }
        // Runs after success, failure and guests alike.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.srl_root) as? SwipeRefreshLayout)?.isRefreshing = false
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        if (dismissesProgress) thisActivity.dismissProgressDialog()
    }
}
