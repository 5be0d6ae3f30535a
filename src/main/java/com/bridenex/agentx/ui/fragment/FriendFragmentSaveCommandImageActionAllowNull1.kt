/*
 * A gate for a response stream: it does nothing while thisActivity is still
 * commonX.currentActivity. Otherwise it throws the interface-changed Throwable, which ends the
 * stream with an error; the response itself is never read.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

internal class FriendFragmentSaveCommandImageActionAllowNull1<T>(val thisActivity: BaseActivity, private val parent: FriendFragment.saveCommandImage1) : Action1<ResponseWrapper<out T>> {
    override infix fun call(w: ResponseWrapper<out T>) {
        when {
            commonX.currentActivity == thisActivity -> {
            } //当前activity一致
            else -> throw Throwable("当前界面已改变")
        }
    }
}
