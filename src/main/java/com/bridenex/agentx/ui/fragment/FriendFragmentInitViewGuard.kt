/*
 * Throws a Throwable with the screen-changed message when commonX.currentActivity is no longer the
 * activity this guard was built with, so a late response can be dropped.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class FriendFragmentInitViewGuard<T>(
    private val thisActivity: MagicBaseActivity, private val action: FriendFragmentInitViewAction
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
