package com.priremex.app.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

open class ActivityGuard<T>(
    private val thisActivity: MagicBaseActivity,  //传递this过来，用来抛出是否是当前页面的异常
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T) -> Unit,  //正常返回的函数体
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // Rejects results once this page is no longer current. The error subscribers match the
        // thrown message to suppress their toast.
        if (commonX.currentActivity != thisActivity) {
            //当界面关闭时拦截回调
            throw Throwable("当前界面已改变")
        }
    }
}
