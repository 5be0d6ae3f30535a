/*
 * Rejects a response once commonX.currentActivity is no longer the requesting activity, throwing
 * the screen-changed text that the TeamNoticeError handlers swallow without a toast.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class TeamNoticeGuard<T>(
    private val thisActivity: BaseActivity,
    private val noticesFragment: NoticesFragment
) : Action1<ResponseWrapper<T?>> {
    override fun call(wrapper: ResponseWrapper<T?>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
