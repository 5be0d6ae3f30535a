/*
 * Acts as a guard step in an Rx chain: if the current activity is no longer the one captured at
 * construction, it throws, and the chain skips its later steps. The thrown message is the one that
 * WxGroupFragmentShareGroupsErrorAction handles without showing a toast.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class WxGroupFragmentSaveCommandImageCheck<T>(
    private val thisActivity: BaseActivity,
    private val saveCommandImage: WxGroupFragmentSaveCommandImage
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>?) {
        //界面已切换时中断后续处理
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
