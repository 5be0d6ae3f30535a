/*
 * Runs in doOnNext before TaskDayGetDaySuccess. If commonX.currentActivity is another screen, it
 * throws the screen-changed message, which turns the response into an error that
 * TaskDayGetDayError recognises and stays silent on.
 */
package com.bridenex.agentx.ui.activity

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class TaskDayGetDayPreCheck<T>(private val thisActivity:BaseActivity,private val isShow:Boolean,private val outer:TaskDayActivity): Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
