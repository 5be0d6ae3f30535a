/*
 * Checks that the screen a request was started from is still the current activity and throws if it
 * is not, which rejects the response. The message is the one ErrorHandlerAction matches to skip
 * its toast.
 */
package com.priremex.app.ui.pdd.activity

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX
import wendu.webviewjavascriptbridge.WVJBWebView.WVJBResponseCallback

class ActivityCheckAction<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val shouldShowProgressDialog: Boolean,
    private val callback: WVJBResponseCallback<Any>,
    private val failureCallback: WVJBResponseCallback<Any>,
    private val errorCallback: WVJBResponseCallback<Any>
) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        // Compares identity against commonX.currentActivity, so it fails once the user has moved
        // to another screen.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
