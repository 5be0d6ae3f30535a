/*
 * Rx callback that stops a response from being handled by throwing when the current activity no
 * longer matches the one captured at construction.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class FriendFragmentInitViewActionAllowNull1<T>(
        private val thisActivity: BaseActivity, private val friendFragment: FriendFragment
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // The response value is never read; only activity identity decides whether this throws.
        if (commonX.currentActivity != thisActivity)
            throw Throwable("当前界面已改变")
    }
}
