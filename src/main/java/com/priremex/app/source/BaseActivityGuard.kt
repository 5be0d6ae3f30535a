package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * Throws the exact message the error handlers compare against, so they stay silent after
 * thisActivity was replaced. failFunction takes the message or the whole wrapper, as the caller's
 * form has it.
 */
open class BaseActivityGuard<T>(private val thisActivity:BaseActivity,  //传递this过来，用来抛出是否是当前页面的异常
                                    private val isNeedHideErrorPage:Boolean,
                                    private val function: (data: T) -> Unit,  //正常返回的函数体
                                    private val failFunction: Function<Unit>
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // The error subscribers compare against this exact message to skip their toast, so both
        // strings must stay identical.
        // current activity which has already displayed is changed.
        if (commonX.currentActivity != thisActivity) {
            //当界面关闭时拦截回调
            throw Throwable("当前界面已改变")
        }
    }

}
