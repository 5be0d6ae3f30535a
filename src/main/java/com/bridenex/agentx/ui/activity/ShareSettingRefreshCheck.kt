/*
 * Aborts an Rx chain when the given activity is no longer commonX.currentActivity by throwing a
 * Throwable with the message 当前界面已改变; the refresh argument is not used.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ShareSettingRefreshCheck<T>(private val thisActivity:MagicBaseActivity, private val refresh: ShareSettingRefresh): Action1<ResponseWrapper<T>> {
    override fun call(response: ResponseWrapper<T>) {
        if(commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
