/*
 * Response check that throws when thisActivity is no longer the current activity, using the exact
 * message RefreshErrorHandler recognises and skips toasting for; the wrapper's contents are never
 * read.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class RefreshActivityGuard<T>(
    private val thisActivity: MagicBaseActivity,
    private val settingActivity: SettingActivity
) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        if (commonX.getCurrentActivity() != thisActivity)
            throw Throwable("当前界面已改变")
    }

}
