/*
 * An Rx Action1 for response wrappers that ignores the wrapper and throws a Throwable when the
 * activity it was built with is no longer commonX.currentActivity, which stops stale responses for
 * a screen that has been left.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CommodityCheckActivityAction<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val isShowToast: Boolean, private val commodityActivity: CommodityActivity):
    Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }

}
