/*
 * Checked in doOnNext before a category response reaches its success callback; when the requesting
 * screen is no longer current it throws, so Rx calls the error callback instead.
 */
package com.priremex.app.ui.jd.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class JdCategoryListCall<T : Any>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val isShowToast: Boolean,
    val homeActivity: JdHomeActivity, _activity: JdHomeActivity
) :
    Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
