package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * 功能是判断当前页面是否发生改变，已改变时抛出异常
 */
class ActivityGuardAction<T>(private val thisActivity: MagicBaseActivity,
                          val function: ((target: T) -> Unit),
                             private val failFunction: (() -> Unit)
) : Action1<ResponseWrapper<out T>> {
    /**
     * Throws if this page is no longer current. The error actions match this exact message and
     * show nothing for it, so keep the text unchanged.
     */
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
