/*
 * Checks a response before it is handled and throws the screen-changed Throwable when the current
 * activity is no longer the one that made the request.
 */
package com.priremex.app.source

import com.priremex.app.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class InitKt329<T>(
    private val activity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T)->Unit,
    private val failFunction:(ResponseWrapper<out T>)-> Unit
):Action1<ResponseWrapper<out T>> {

    override fun call(it: ResponseWrapper<out T>) {
        //若当前界面不是回调页面，则不需要执行后续方法
        if (commonX.getCurrentActivity() != activity) throw Throwable("当前界面已改变")
    }
}
