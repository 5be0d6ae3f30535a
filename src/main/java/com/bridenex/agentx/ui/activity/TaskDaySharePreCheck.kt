/*
 * Guards the share request in doOnNext: if commonX.currentActivity is no longer this activity, it
 * throws the screen-changed message, so TaskDayShareSuccess does not open a product screen from a
 * screen that is no longer current.
 */
package com.bridenex.agentx.ui.activity

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class TaskDaySharePreCheck<T>(private val thisActivity:BaseActivity,private val outer:TaskDayActivity): Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
