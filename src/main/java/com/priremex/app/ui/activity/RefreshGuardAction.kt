/*
 * Throws a Throwable carrying the screen-changed message when the app's current activity is no
 * longer thisActivity. A late response then becomes an error that RefreshErrorAction recognises
 * and does not toast.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Aborts the response chain once the user has left this screen.
 */
class RefreshGuardAction<T>(private val thisActivity: MagicBaseActivity,
                            private val isNeedHideErrorPage: Boolean,
                            private val settingActivity: SettingActivity)
    : Action1<ResponseWrapper<out T>> {
    override fun call(rr: ResponseWrapper<out T>) {

        // The response itself is never read; only the identity of the current activity is
        // compared.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }

    }

}
