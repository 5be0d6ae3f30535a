/*
 * Aborts handling of a response by throwing when commonX.currentActivity is no longer the activity
 * given at construction; otherwise call does nothing with the response.
 */
package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

/**
 * 当前界面当否改变
 */
class InitActivityCheckAction269<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit)
    : Action1<ResponseWrapper<out T>> {

    override fun call(data: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            // The error actions compare against this exact text, so changing it changes how they
            // treat this case.
            throw Throwable("当前界面已改变")
        }
    }
}
