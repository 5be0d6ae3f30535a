package com.bridenex.agentx.source

import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

/**
 * Response check that runs before handling. Its thrown text is matched exactly in
 * InitErrorHandler1, so both must change together.
 */
class InitCurrentCheck1<T>(
        private val thisActivity: MagicBaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // Abort the chain when the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity)
            throw Throwable("当前界面已改变")
    }
}
