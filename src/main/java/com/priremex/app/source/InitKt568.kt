/*
 * Guard step that throws to cut the stream short once the user has moved away from thisActivity,
 * and otherwise does nothing.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class InitKt568<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val failFunction: (ResponseWrapper<out T>) -> Unit
) : Action1<ResponseWrapper<out T>> {
    /**
     * The thrown message must equal the literal that the error handlers compare against, or it
     * will be shown as a toast.
     */
    override fun call(wrapper: ResponseWrapper<out T>) {
        // 界面已切换时中断，错误回调会识别此消息并不提示
        if(commonX.getCurrentActivity()!=thisActivity) throw Throwable("当前界面已改变")
    }
}
