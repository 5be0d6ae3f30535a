/*
 * Throws to abort handling of a ResponseWrapper once the user has left the BaseActivity it was
 * built for. The constructor stores the progress-dialog flag, the error-page flag and three
 * callbacks that take Any?. call compares only the activity with commonX.currentActivity.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class ActivityChangedGuardWithProgress<T> : Action1<ResponseWrapper<out T>>
{
    private var thisActivity:BaseActivity
    private var isNeedHideErrorPage = true

    private var function: (t: Any?) -> Unit //成功处理后执行绝大部分业务
    private var failFunction: (t: Any?) -> Unit  //失败处理
    private var shouldShowProgressDialog = false
    private var errorFunction: (t: Any?) -> Unit  //失败处理


    /**
     * Because the constructor is internal, only code in the same module can create this guard.
     */
    internal constructor(_thisActivity: BaseActivity, _isNeedHideErrorPage:Boolean,
                         _function: (t: Any?) -> Unit, _failFunction: (t: Any?) -> Unit, _shouldShowProgressDialog:Boolean
                        , _errorFunction: (t: Any?) -> Unit, )
    {
        thisActivity = _thisActivity
        function = _function
        failFunction = _failFunction
        isNeedHideErrorPage = _isNeedHideErrorPage
        shouldShowProgressDialog = _shouldShowProgressDialog
        errorFunction = _errorFunction
    }

    //interceptor
    override fun call(t: ResponseWrapper<out T>)
    {
        // The comparison uses !=, which calls equals. The message matches the marker that the
        // error handlers in this package test before they show a toast.
        if (commonX.currentActivity != (thisActivity))
        {
            throw Throwable("当前界面已改变")
        }
    }
}
