/*
 * Adapts the pick-task handlers to TaskDayPickAction. The check compares activities itself. The
 * result and error handlers delegate through Kotlin's by to PickTaskSuccess and PickTaskError,
 * built with isShow false and two PickTaskHandler instances for the owner's fragment.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

/**
 * The handlers of TaskDayPickAction's pickTask request: the same current-activity check, result
 * dialog with list refresh, and error toasts as PickTaskHandler's, for the same fragment.
 */
internal class PickTaskCurrentActivityCheck<T>(private val thisActivity: BaseActivity, private val owner: TaskDayPickAction) : Action1<ResponseWrapper<T>> {
    override fun call(v: ResponseWrapper<T>) {
        // The response is not inspected; only the current activity decides.
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}

/**
 * Every construction builds two new PickTaskHandler objects, so instances share nothing.
 */
internal class PickTaskResultHandler(thisActivity: BaseActivity, owner: TaskDayPickAction) :
    Action1<ResponseWrapper<Any>> by PickTaskSuccess(thisActivity, false, PickTaskHandler(owner.fragment), PickTaskHandler(owner.fragment))

internal class PickTaskErrorHandler(thisActivity: BaseActivity, owner: TaskDayPickAction) :
    Action1<Throwable> by PickTaskError<Any>(thisActivity, false, PickTaskHandler(owner.fragment), PickTaskHandler(owner.fragment))
