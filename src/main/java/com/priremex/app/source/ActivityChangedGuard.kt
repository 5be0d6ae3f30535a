package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * Interceptor that aborts the response chain once the owning activity is no longer current.
 */
class ActivityChangedGuard<T>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean, val function: (T) -> Unit,
    val failFunction: () -> Unit
) :
    Action1<ResponseWrapper<out T>> {

    constructor(
        thisActivity: MagicBaseActivity,
        isNeedHideErrorPage: Boolean,
        function: (T) -> Unit,
        isShowToast: Boolean,
        failFunction: () -> Unit
    ) : this(thisActivity, isNeedHideErrorPage, function, failFunction)

    internal constructor(_thisActivity: BaseActivity, _isNeedHideErrorPage:Boolean,_function: (t: Any?) -> Unit, _failFunction: (t: Any?) -> Unit) :
            this(_thisActivity, _isNeedHideErrorPage, _function, { -> _failFunction(null) }) //成功处理后执行绝大部分业务, 失败处理

    //interceptor
    override fun call(t: ResponseWrapper<out T>) {
        // Abort when the requesting screen is no longer the current one
        // Throws once this screen is no longer current. The error handlers match this message and
        // skip their toast.
        if (commonX.currentActivity != thisActivity) {
            // Throwing sends the stream to the error handlers, which skip the toast for this exact
            // message.
            // The error handlers match this exact message to skip their toast, so the text must
            // stay identical.
            // This message must match the error handlers' check exactly, or a screen already left
            // would log and toast.
            throw Throwable("当前界面已改变")
        }
    }

}
