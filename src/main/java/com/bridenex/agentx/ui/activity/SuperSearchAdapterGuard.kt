/*
 * Runs on a response before it is handled. When commonX.currentActivity is no longer thisActivity,
 * it throws a Throwable whose screen-changed text the error handlers recognise and do not toast.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * 截停网络回调,若当前界面已改变,则抛出错误.
 */
class SuperSearchAdapterGuard<T>(private val thisActivity: MagicBaseActivity, private val superSearchActivity: SuperSearchActivity) : Action1<ResponseWrapper<T>?> {
    override fun call(t: ResponseWrapper<T>?) {
        // A null response passes when the screen is unchanged, because t is never read.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
