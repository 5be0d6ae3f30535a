/*
 * Checks a leader-status response against the screen that issued the request. If another activity
 * is now current, it throws with a marker message, and LeaderStatusErrorAction recognises that
 * message and skips its log and toast.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class LeaderStatusCheckAction<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val isShowToast: Boolean, private val commodityActivity: CommodityActivity) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // The response itself is not inspected; only which activity is current matters.
        if (!(commonX.getCurrentActivity() == thisActivity)) {
            throw Throwable("当前界面已改变")
        }
    }
}
