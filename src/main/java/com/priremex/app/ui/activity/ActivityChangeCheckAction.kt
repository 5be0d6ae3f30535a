/*
 * Throws a Throwable to abort the response chain whenever the foreground activity is no longer
 * thisActivity; CheckUpdateErrorAction then skips its toast for exactly that message.
 */
package com.priremex.app.ui.activity

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class ActivityChangeCheckAction<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean, private val parent: SettingActivity) : Action1<ResponseWrapper<T>> {
    override fun call(patientResponseWrapper: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
