package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class WxGroupSubscribeGuard<T>(val thisActivity: MagicBaseActivity) : Action1<ResponseWrapper<out T>> {
    // Aborts the stream once the user has left the page that started the request.
    override fun call(wrapper: ResponseWrapper<out T>) {
        // This message is compared exactly by the error handlers, which stay silent when the page
        // changed.
        if (commonX.currentActivity != thisActivity) throw kotlin.Throwable("当前界面已改变")
    }
}
