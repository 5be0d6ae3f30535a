/*
 * Rx action that throws a Throwable when commonX's current activity is no longer the activity
 * captured at construction, so a response arriving after the screen changed raises an error
 * instead of being handled.
 */
package com.bridenex.agentx.ui.fragment

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

class LoadMoreCheckAction<T> (
        private val thisActivity: MagicBaseActivity,
        private val outer: HomeTabOneLoadMoreTask) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
