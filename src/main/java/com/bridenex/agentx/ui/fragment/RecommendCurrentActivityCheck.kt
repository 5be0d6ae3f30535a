package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

/**
 * Runs before the result handler; the throw turns the stream into an error, which
 * RecommendErrorHandler matches by message and ignores.
 */
internal class RecommendCurrentActivityCheck<T>(val thisActivity: BaseActivity, val owner: RecommendDetailAction) : Action1<ResponseWrapper<out T>> {
    override fun call(response: ResponseWrapper<out T>?) {
        // Drop the response once the user has left the screen that made the request
        if (commonX.currentActivity != thisActivity) {
            // This text must stay identical to the case in RecommendErrorHandler.
            throw Throwable("当前界面已改变")
        }
    }
}
