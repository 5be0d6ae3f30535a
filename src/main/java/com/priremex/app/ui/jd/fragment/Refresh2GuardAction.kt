/*
 * Aborts the response stream with a marker throwable when the current activity is not the one that
 * issued the request.
 */
package com.priremex.app.ui.jd.fragment

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class Refresh2GuardAction<T>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val isShowToast: Boolean,
    val owner: JdHomeTabReload
) : Action1<ResponseWrapper<T>> {
    override fun call(responseWrapper: ResponseWrapper<T>) {
        try {
            // The error action matches this exact message to stay silent, so both texts must
            // remain identical.
            if (commonX.currentActivity != thisActivity) throw Throwable(message = "当前界面已改变")
        } catch (e: Throwable) {
            throw e
        }
    }
}
