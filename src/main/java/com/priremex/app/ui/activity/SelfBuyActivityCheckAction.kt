/*
 * Aborts a response handler chain when the requesting activity is no longer
 * commonX.currentActivity, throwing the page-changed message that this package's error actions
 * recognise and skip silently.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class SelfBuyActivityCheckAction<T>(private val activity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, private val commodity2Activity: Commodity2Activity):Action1<ResponseWrapper<out T>>{
    override fun call(t: ResponseWrapper<out T>) {
        if(commonX.currentActivity != activity){
            throw Throwable("当前界面已改变")
        }
    }
}
