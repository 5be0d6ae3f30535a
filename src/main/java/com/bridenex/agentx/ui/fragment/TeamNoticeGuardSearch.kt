/*
 * Guard for search requests: if commonX.currentActivity differs from the requesting activity, it
 * throws the screen-changed text, which the error handlers pass over silently, without a toast.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class TeamNoticeGuardSearch<T>(
    private val thisActivity: BaseActivity,
    private val isSearch: Boolean,
    private val noticesFragment: NoticesFragment
) : Action1<ResponseWrapper<T?>> {
    override fun call(wrapper: ResponseWrapper<T?>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
