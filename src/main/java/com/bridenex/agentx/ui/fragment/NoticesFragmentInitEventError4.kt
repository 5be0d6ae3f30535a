/*
 * Logs a failed event subscription's message and cause with the onAction_ tag.
 */
package com.bridenex.agentx.ui.fragment

import rx.functions.Action1
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 事件订阅出错时输出错误信息
 */
object NoticesFragmentInitEventError4 : Action1<Throwable> {
    override fun call(t: Throwable) = NLog.e("onAction_", t.message + "——【原因】——" + t.cause)
}
