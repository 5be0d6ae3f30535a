package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * Interceptor that aborts the response chain once the owning activity is no longer current.
 */
class ActivityChangedGuard<T> : Action1<ResponseWrapper<out T>>
{
    private var thisActivity:BaseActivity
    private var isNeedHideErrorPage = true

    private var function: (t: Any?) -> Unit //成功处理后执行绝大部分业务
    private var failFunction: (t: Any?) -> Unit  //失败处理


    internal constructor(_thisActivity: BaseActivity, _isNeedHideErrorPage:Boolean,_function: (t: Any?) -> Unit, _failFunction: (t: Any?) -> Unit)
    {
        thisActivity = _thisActivity
        function = _function
        failFunction = _failFunction
        isNeedHideErrorPage = _isNeedHideErrorPage

    }

    //interceptor
    override fun call(t: ResponseWrapper<out T>)
    {
        var activityName = commonX.currentActivity
        if (activityName != (thisActivity))
        {
            // The error handlers match this exact message to skip their toast, so the text must
            // stay identical.
            throw Throwable("当前界面已改变")
        }
    }
}
