/*
 * Throws when commonX reports that another activity is now current. The throwable carries the
 * screen-changed message, which DiscoverFragmentRefresh1Action3 handles without a toast.
 */
package com.bridenex.agentx.ui

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class DiscoverFragmentRefresh1ActionAllowNull1<T>(private val thisActivity: BaseActivity, private val refresh: DiscoverFragmentRefresh1): Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
