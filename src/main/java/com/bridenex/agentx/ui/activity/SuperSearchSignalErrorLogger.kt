/*
 * Logs a Throwable's message and cause under the tag onAction_; it neither rethrows nor shows
 * anything to the user.
 */
package com.bridenex.agentx.ui.activity

import rx.functions.Action1

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * @description 记录信号处理时发生的错误
 */
object SuperSearchSignalErrorLogger:Action1<Throwable> {
    override fun call(throwable: Throwable) {
        NLog.e("onAction_", throwable.message + "——【原因】——" + throwable.cause)
    }

}
