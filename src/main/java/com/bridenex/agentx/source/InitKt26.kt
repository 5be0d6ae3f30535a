/*
 * A response guard that throws a Throwable with the page-changed message when the issuing
 * BaseActivity is no longer commonX.currentActivity, and otherwise does nothing.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.base.BaseActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

/**
 * 请求返回时若当前页面已不是发起请求的页面，则抛出异常中断后续处理
 */
class InitKt26<T>(private val thisActivity: BaseActivity,
                  private val function: (t: T)->Unit,
                  private val failFunction: (t: T)->Unit,
                  private val errorFunction: (t: T)->Unit): Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // InitKt259 and InitKt262 match this message and then skip both the failure callback and
        // the toast.
        if (commonX.currentActivity!=thisActivity){
            throw Throwable("当前界面已改变")
        }
    }
}
