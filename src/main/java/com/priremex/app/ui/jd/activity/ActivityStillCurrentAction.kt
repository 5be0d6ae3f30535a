/*
 * Throws when the activity it was created for is no longer commonX.currentActivity, so a response
 * reaching a screen the user has left fails instead of being acted on.
 */
package com.priremex.app.ui.jd.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class ActivityStillCurrentAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val outer: JdCommodityActivity
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        // The response contents are never read; only which activity is current matters.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
