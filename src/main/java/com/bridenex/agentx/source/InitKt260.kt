/*
 * A response guard that throws the page-changed Throwable when the issuing MagicBaseActivity is no
 * longer current, and otherwise passes silently.
 */
package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

/**
 * 请求返回时若当前页面已不是发起请求的页面，则抛出异常中断后续处理
 */
class InitKt260<T>(private val thisActivity: MagicBaseActivity,
                  private val function: (t: T)->Unit,
                  private val failFunction: ()->Unit): Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity!=thisActivity){
            // InitKt259 and InitKt262 check for this exact text and then skip the failure callback
            // and the toast.
            throw Throwable("当前界面已改变")
        }
    }
}
