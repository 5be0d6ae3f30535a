package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class CurrentActivityGuard<T>(
    private val thisActivity: BaseActivity,
    private val function: (T?) -> Any,
    private val isShow: Boolean,
    private val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // Passes silently only while thisActivity is the foreground activity. Otherwise it throws
        // with this exact message, which the NetworkErrorHandler classes match to skip their
        // toast.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
