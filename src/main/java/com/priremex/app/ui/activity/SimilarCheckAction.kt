/*
 * Checks a similar-products response against the screen that issued the request. If another
 * activity is current, it throws the screen-changed marker, and SimilarErrorAction recognises that
 * message and skips its log and toast.
 */
package com.priremex.app.ui.activity

import android.widget.LinearLayout

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class SimilarCheckAction<T>(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val isShowToast: Boolean, private val commodityActivity: CommodityActivity, private val llSame: LinearLayout) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        if (!(commonX.getCurrentActivity() == thisActivity)) {
            throw Throwable("当前界面已改变")
        }
    }
}
