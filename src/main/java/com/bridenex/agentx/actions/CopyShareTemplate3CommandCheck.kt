/*
 * Stops an Rx response pipeline by throwing a Throwable with the message 当前界面已改变 when the activity
 * that started the request is no longer the current activity.
 */
package com.bridenex.agentx.actions

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

/**
 * Description: 口令转跳模板
 */

internal class CopyShareTemplate3CommandCheck<T : Any> constructor(
    private val thisActivity: BaseActivity,
    private val functor: (commandData: CommandData) -> Unit
)
    : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            // The Error handler in this package matches this exact text and shows no toast for it,
            // so the message must stay identical.
            throw Throwable("当前界面已改变")
        }
    }
}
