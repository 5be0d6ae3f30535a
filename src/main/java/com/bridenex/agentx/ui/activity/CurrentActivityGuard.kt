/*
 * Rejects a response once the screen in front is no longer thisActivity. Used as a doOnNext step,
 * its throw goes to the subscription's error action instead of the subscriber.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CurrentActivityGuard<T>(private val thisActivity: MagicBaseActivity, val outer: RefreshResponseAction<*>) : Action1<ResponseWrapper<out T>?> {
    override fun call(wrapper: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity) {//当前页面已经改变
            throw Throwable("当前界面已改变")
        }
    }

}
