/*
 * Keeps a similar-products response from being handled after the user has left the screen. call()
 * throws when commonX.currentActivity is not the activity passed in, and SimilarError matches that
 * exact message and shows no toast for it.
 */
package com.priremex.app.ui.activity

import android.widget.LinearLayout
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class SimilarCheck<T>(private val thisActivity: MagicBaseActivity,
                           private val isNeedHideErrorPage: Boolean,
                           private val isShowToast: Boolean,
                           private val owner: Commodity2Activity,
                      private val ll_same:LinearLayout) : Action1<ResponseWrapper<T>> {
    override fun call(response: ResponseWrapper<T>) {
        // Abort the chain when the user has already left this screen
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
