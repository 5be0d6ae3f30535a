package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class WxGroupActivityGuard<T>(
    val thisActivity: MagicBaseActivity,
    val owner: WxGroupInitViewAction
) : Action1<ResponseWrapper<out T>> {
    // Aborts the stream once the user has left the page that started the request.
    override fun call(wrapper: ResponseWrapper<out T>) {
        // The thrown message must stay identical to the text the error handlers match, so that
        // they skip the toast for it.
        if (commonX.currentActivity != thisActivity) throw kotlin.Throwable("当前界面已改变")
    }
}
