/*
 * Checks each response against the activity this callback was built for, and throws when the
 * current activity has changed, so the Rx chain gets an error instead of a value.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class ActivityUnchangedCheck<T : Any>(private val thisActivity: BaseActivity, private val fragment: WxGroupFragment) : Action1<ResponseWrapper<T>?> {

    override fun call(wrapper: ResponseWrapper<T>?) {
        /**
         * 看改变界面是否是本界面
         */
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
