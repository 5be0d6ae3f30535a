/*
 * Rx step that aborts a response pipeline when the user has left the requesting screen. It throws
 * the message that SearchErrorAction matches and deliberately ignores.
 */
package com.bridenex.agentx.ui

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class SearchCurrentActivityCheck<T>(private val thisActivity: BaseActivity, private val isSearch: Boolean, private val menuActivity: MenuWebviewActivity) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
