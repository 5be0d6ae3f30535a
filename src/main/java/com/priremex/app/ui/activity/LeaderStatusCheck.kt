/*
 * Guards a leader-status response against a screen that is no longer in front: call() compares
 * commonX.currentActivity with the activity it was built for and throws when they differ, using
 * the exact message that LeaderStatusError checks for before showing anything.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class LeaderStatusCheck<T>(private val thisActivity: MagicBaseActivity,
                           private val isNeedHideErrorPage: Boolean,
                           private val isShowToast: Boolean,
                           private val owner: Commodity2Activity) : Action1<ResponseWrapper<T>> {
    override fun call(response: ResponseWrapper<T>) {
        // Abort the chain when the user has already left this screen
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
