package com.priremex.app.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Checks a response for a MagicBaseActivity and throws the screen-changed Throwable if that
 * activity is no longer current, so later handling is skipped.
 */
class InitKt335<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T)->Unit,
    private val failFunction:()-> Unit
):Action1<ResponseWrapper<out T>> {

    override fun call(it: ResponseWrapper<out T>) {
        //若当前界面不是回调页面，则不需要执行后续方法
        if (commonX.getCurrentActivity() != activity) throw Throwable("当前界面已改变")
    }
}
