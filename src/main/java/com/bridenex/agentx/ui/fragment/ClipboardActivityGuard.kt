package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class ClipboardActivityGuard<T> @JvmOverloads constructor(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val fragment: WxGroupFragment,
    receiverFragment: WxGroupFragment,
    private val clipText: String
) : Action1<ResponseWrapper<out T>> {

    // Stops the response chain once the user has left the screen that issued the request
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity)
            // ClipboardSearchErrorAction matches this exact text and stays silent for it, so
            // changing it here turns a screen change into a network toast.
            throw Throwable("当前界面已改变")
    }
}
