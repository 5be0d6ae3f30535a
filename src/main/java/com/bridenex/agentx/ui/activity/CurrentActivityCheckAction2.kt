/*
 * Same check as CurrentActivityCheckAction, but owner is typed Any, so any caller can pass it; a
 * changed current activity throws the message HttpErrorAction skips.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CurrentActivityCheckAction2<T>(val thisActivity: MagicBaseActivity, val owner: Any) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        //界面已切换则中断后续处理
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
