/*
 * Run in doOnNext of the profile request: if the current activity has changed, the thrown
 * Throwable sends the stream to ResponseError instead of ResponseNext.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class FriendFragmentInitViewResponseGuard<T>(
        private val thisActivity: MagicBaseActivity)
    :Action1<ResponseWrapper<out T>>{
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
