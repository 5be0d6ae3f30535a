/*
 * An Rx action that throws when commonX.currentActivity is no longer the activity given at
 * construction. Its message is the one SaveCommandImageCallback's error handler matches without a
 * toast.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class ShareResponseCheck<T>(private val activity:BaseActivity,private val fragment:FriendFragment,fragment1: FriendFragment): Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != activity) throw  (Throwable("当前界面已改变"))
    }

}
