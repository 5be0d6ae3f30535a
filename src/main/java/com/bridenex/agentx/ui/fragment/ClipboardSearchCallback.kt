/*
 * Acts as an RxJava Action1 over a ResponseWrapper result that only checks the foreground screen,
 * throwing a Throwable when commonX.currentActivity differs from the activity passed in at
 * construction.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class ClipboardSearchCallback<T>(private val thisActivity: BaseActivity, private val isSearch: Boolean, private val fragment: FriendFragment, friendFragment: FriendFragment, private val clipText: String?) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
