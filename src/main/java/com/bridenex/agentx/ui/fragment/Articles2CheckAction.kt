/*
 * In doOnNext, throws the page-change Throwable when the foreground activity is no longer the
 * captured one, so RxJava sends the stream to the error action and the result action never runs.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class Articles2CheckAction<T>(private val thisActivity: MagicBaseActivity, private val outer: Articles2LoadFunction) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
