/*
 * Guard run on each misc-info response before the success action. When commonX.currentActivity is
 * no longer the activity passed in, it throws the screen-changed Throwable. The stream then ends
 * in Commodity2MiscInfoError instead of Commodity2MiscInfoSuccess, which keeps a late response
 * from touching a screen the user has left.
 */
package com.priremex.app.ui.activity

import android.view.View

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class Commodity2MiscInfoGuard<T>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val isShowToast: Boolean,
    val applyView: View,
    val refresh: Commodity2SlidesRefresh
) : Action1<ResponseWrapper<out T>> {
    /**
     * Runs in doOnNext before the subscriber, so throwing here sends the response to the error
     * action instead of the success one.
     */
    override fun call(t: ResponseWrapper<out T>) {
        // Abort the response when the user has already left this screen
        if (commonX.currentActivity != thisActivity) {
            // Error handlers compare against this exact text to stay silent; keep both sides
            // identical.
            throw Throwable("当前界面已改变")
        }
    }
}
