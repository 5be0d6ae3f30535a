package com.priremex.app.source

import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class `InitKt$212`<T>(
    internal val thisActivity: BaseActivity,
    internal val isNeedHideErrorPage: Boolean,//是否需要将错误页面隐藏
    internal val function: T?.() -> Unit,
    internal val failFunction: ResponseWrapper<out T>.() -> Unit
) : Action1<ResponseWrapper<out T>> {

    /**
     * Throwing sends a stale response down the error path. The error handlers match this exact
     * text to skip the toast, so both must stay identical.
     */
    override fun call(response: ResponseWrapper<out T>) {
        // stop the chain once this activity is no longer the current one
        if (commonX.getCurrentActivity() != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
