/*
 * Rx check run on each response: if the app's current activity is no longer the given one, it
 * throws the message that ShareErrorAction matches to skip its toast.
 */
package com.bridenex.agentx.ui.activity

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class ShareActivityGuard<T>( private val activity: BaseActivity,private val shareActivity:MaterialShareActivity) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变")
        }
    }
}
