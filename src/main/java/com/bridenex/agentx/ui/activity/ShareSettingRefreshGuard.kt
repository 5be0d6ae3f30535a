/*
 * Runs in doOnNext before ShareSettingRefreshSuccess and throws a Throwable with the message
 * 当前界面已改变 when the activity is no longer current, which sends the stream to
 * ShareSettingRefreshError instead.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ShareSettingRefreshGuard<T>(private val thisActivity:MagicBaseActivity, private val action:ShareSettingRefreshAction<*>): Action1<ResponseWrapper<T>> {
    override fun call(response: ResponseWrapper<T>) {
        if(commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
