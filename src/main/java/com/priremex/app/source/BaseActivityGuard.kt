package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

open class BaseActivityGuard<T>(private val thisActivity:BaseActivity,  //传递this过来，用来抛出是否是当前页面的异常
                                    private val isNeedHideErrorPage:Boolean,
                                    private val function: (data: T) -> Unit,  //正常返回的函数体
                                    private val failFunction: (msg: String) -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // The error subscribers compare against this exact message to skip their toast, so both
        // strings must stay identical.
        if (commonX.currentActivity != thisActivity) {
            //当界面关闭时拦截回调
            throw Throwable("当前界面已改变")
        }
    }

}
