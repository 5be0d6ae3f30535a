package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

/**
 * Takes a BaseActivity with a wrapper-taking failFunction, or any MagicBaseActivity with a plain
 * one. The exact message text matters because the error handlers match it and stay silent.
 */
class CurrentActivityGuard<T>(
    private val thisActivity: MagicBaseActivity,
    val function: (T?) -> Any,
    private val isShow: Boolean,
    val failFunction: Function<Unit>
) : Action1<ResponseWrapper<out T>> {

    constructor(activity: MagicBaseActivity, function: (T?) -> Unit, failFunction: () -> Unit) :
            this(activity, function, true, failFunction)

    override fun call(wrapper: ResponseWrapper<out T>) {
        // Passes silently only while thisActivity is the foreground activity. Otherwise it throws
        // with this exact message, which the NetworkErrorHandler classes match to skip their
        // toast.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
