/*
 * Generic step placed ahead of a response subscriber. It leaves responses untouched while their
 * screen is current; otherwise it throws the screen-changed message, which the error callbacks
 * match by text.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ScreenChangedGuard<T>(private val thisActivity: MagicBaseActivity) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // Aborts the stream when the response arrives after another screen took the foreground.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
