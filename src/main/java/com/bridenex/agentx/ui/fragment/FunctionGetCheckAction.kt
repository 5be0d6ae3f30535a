/*
 * Guards a response stream in doOnNext: when the foreground activity differs from the captured
 * one, it throws the page-change Throwable, so the stream ends in its error handler rather than in
 * result handling.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

internal class FunctionGetCheckAction<T>(private val thisActivity: BaseActivity,
                                        private val isShow: Boolean,
                                        private val outer: FunctionGetLoadFunction,
                                        caller: FunctionGetLoadFunction) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>?) {

        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")


    }
}
