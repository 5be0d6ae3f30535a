/*
 * Stops a response stream by throwing a Throwable if the current activity is no longer the one
 * that started the request.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * 检查页面是否还在当前页面
 */
class CopyTaobaoCheckAction<T>(val thisActivity: MagicBaseActivity, val isNeedHideErrorPage:Boolean,val handler:CopyTaobaoClick)
    : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
