/*
 * Aborts handling of a response by throwing when the activity that sent the request is no longer
 * the one on screen. The error subscribers in this package compare against the same message, so
 * they skip their toast for it.
 */
package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

// 当前显示的Activity已不是发起请求的Activity时抛出异常，中断后续的回调
open class ActivityGuard<T>(
    private val thisActivity: MagicBaseActivity,  //传递this过来，用来抛出是否是当前页面的异常
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T) -> Unit,  //正常返回的函数体
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {

    constructor(
        thisActivity: MagicBaseActivity,
        isNeedHideErrorPage: Boolean,
        function: (data: T) -> Unit,
        isShowToast: Boolean,
        failFunction: () -> Unit
    ) : this(thisActivity, isNeedHideErrorPage, function, failFunction)

    /**
     * Returns without effect while thisActivity is current; t itself is not read.
     */
    override fun call(t: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity) {
            //当界面关闭时拦截回调
            //当前界面已切换时直接抛异常，中止后续处理
            throw Throwable("当前界面已改变")
        }
    }
}
