package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class ActivityGuardAction<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T?) -> Unit,
        private val failFunction: () -> Unit
): Action1<ResponseWrapper<out T?>> {

    /**
     * This message must stay identical to the text the error actions compare against to stay
     * silent.
     */
    override fun call(bean: ResponseWrapper<out T?>?) {
        // abort the response when the user has left the requesting screen
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")


    }
}
