package com.bridenex.agentx.source

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import com.priremex.app.source.ResponseWrapper

/**
 * 功能是判断当前页面是否发生改变，已改变时抛出异常
 * Takes any MagicBaseActivity (BaseActivity screens included); failFunction takes nothing or the
 * failed wrapper, as the caller's form has it.
 */
class ActivityGuardAction<T>(
        private val thisActivity: MagicBaseActivity,
        val function: (T) -> Unit,
        private val failFunction: Function<Unit>
): Action1<ResponseWrapper<out T?>> {

    /**
     * This message must stay identical to the text the error actions compare against to stay
     * silent.
     */
    // Fails the stream when the user has already left this screen
    override fun call(bean: ResponseWrapper<out T?>?) {
        // abort the response when the user has left the requesting screen
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")


    }
}
