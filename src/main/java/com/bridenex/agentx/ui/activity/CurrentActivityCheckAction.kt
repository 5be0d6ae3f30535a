/*
 * Aborts an Rx response chain once commonX.currentActivity is no longer this activity, by throwing
 * a Throwable whose message HttpErrorAction recognizes and does not toast.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CurrentActivityCheckAction<T>(val thisActivity: MagicBaseActivity, val owner: Commodity2Activity) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        //界面已切换则中断后续处理
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
