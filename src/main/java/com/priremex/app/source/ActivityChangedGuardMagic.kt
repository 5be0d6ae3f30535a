/*
 * Throws to abort handling of a ResponseWrapper when the activity it was built for is no longer
 * commonX.currentActivity. The constructor stores the activity, flags and callbacks, and call
 * reads only the activity.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityChangedGuardMagic<T> : Action1<ResponseWrapper<out T>> {
    private var thisActivity:MagicBaseActivity
    private var isNeedHideErrorPage = true
    private  var function: (t: T?) -> Unit //成功处理后执行绝大部分业务
    private  var isShowToast = true
    private var failFunction: () -> Unit  //失败处理


    constructor(_thisActivity: MagicBaseActivity, _isNeedHideErrorPage:Boolean,
                _function: (t: T?) -> Unit, _isShowToast:Boolean, _failFunction: () -> Unit)
    {
        thisActivity = _thisActivity
        function = _function
        isShowToast = _isShowToast
        failFunction = _failFunction
        isNeedHideErrorPage = _isNeedHideErrorPage
    }
    //interceptor
    override fun call(t: ResponseWrapper<out T>) {
        // The thrown message is the same text that MagicErrorHandler and ErrorToastHandlerAlt
        // check for, so those handlers show no toast for this case.
        if (commonX.currentActivity!=(thisActivity))
        {
            throw Throwable("当前界面已改变")
        }
    }


}
