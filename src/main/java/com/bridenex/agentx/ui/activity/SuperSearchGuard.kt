/*
 * Does the same check as SuperSearchAdapterGuard, but for a non-null response type. It throws the
 * screen-changed Throwable when commonX.currentActivity is not thisActivity and otherwise ignores
 * t.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * 截停网络回调,若当前界面已改变,则抛出错误.
 */
class SuperSearchGuard<T>(private val thisActivity: MagicBaseActivity, private val superSearchActivity:SuperSearchActivity) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
       if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
