/*
 * Throws when another activity has become current, using the exact message that DayError and
 * PickTaskError recognise and leave out of their network toast.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

internal class CurrentActivityCheck<T>(private val thisActivity: BaseActivity, private val isShow: Boolean, owner: TaskDayPickAction, owner2: TaskDayPickAction) : Action1<ResponseWrapper<T>> {
    override fun call(v: ResponseWrapper<T>) {

        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
