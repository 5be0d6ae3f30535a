/*
 * Runs through doOnNext before TaskDayRefreshSuccess. If another activity has become current, it
 * throws the screen-changed message, which sends the response to TaskDayRefreshError; that handler
 * then skips both its toast and the task-spinner reset.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class TaskDayRefreshPreCheck<T>(private val thisActivity:MagicBaseActivity, private val outer:TaskDayActivity): Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
