/*
 * Rejects a response once the user has left this screen by throwing the message that the refresh
 * error handler deliberately ignores.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class NoticesRefreshCheck<T>(private val activity: BaseActivity, private val refresh: NoticesFragmentRefresh) : Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        if (commonX.currentActivity != activity) throw Throwable("当前界面已改变")
    }
}
