/*
 * A singleton Rx error callback that logs the throwable's message and its cause under the
 * onAction_ tag.
 */
package com.bridenex.agentx.ui.activity

import rx.functions.Action1

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 打印错误信息
 */

object  CommodityActivityOnSignalReceiverErrorAction2 : Action1<Throwable> {
    override fun call(e: Throwable) {
        NLog.e("onAction_", e.message + "——【原因】——" + e.cause)
    }
}
