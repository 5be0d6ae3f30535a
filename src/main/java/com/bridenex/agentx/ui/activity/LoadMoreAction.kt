/*
 * Rx callback for a load-more response that throws when commonX.currentActivity is no longer the
 * activity passed in, so a response for a page that is no longer shown goes no further.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class LoadMoreAction<T>(private val thisActivity: MagicBaseActivity, private val owner: TypeActivityLoadMore) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        when {
            commonX.currentActivity != thisActivity -> throw Throwable("当前界面已改变")
        }
    }
}
