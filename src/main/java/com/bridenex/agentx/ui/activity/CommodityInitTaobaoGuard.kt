/*
 * Runs in doOnNext on the Taobao commodity reply. It throws the screen-changed error when
 * commonX.currentActivity is no longer thisActivity, so the reply becomes an onError with no
 * toast.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class CommodityInitTaobaoGuard<T>(private val thisActivity: MagicBaseActivity, private val commodityActivity: CommodityActivity): Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {

        // The error handlers match this message by its text, so a stale response gets no toast.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }

    }

}
