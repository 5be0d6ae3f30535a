/*
 * Throws when the activity is no longer current. A stream that passes the response through this
 * check turns it into an error whose message UserProfileErrorAction skips without a toast.
 */
package com.priremex.app.ui.jd.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class UserProfileStaleCheck<T>(private val activity: MagicBaseActivity,
                               private val isNeedHideErrorPage: Boolean,
                               private val isShowToast: Boolean) : Action1<ResponseWrapper<T>> {

    override fun call(httpResult: ResponseWrapper<T>) {
        // Abort the response once this screen is no longer the current one
        if (commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变")
        }
    }
}
