/*
 * Acts as an Rx Action1 that throws when the current activity is no longer the one that made the
 * team-leader WX request, and otherwise does nothing with the wrapper. Its message must keep
 * exactly the text TeamLeaderWxErrorAction compares against.
 */
package com.priremex.app.ui

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class TeamLeaderWxActivityCheck<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val outer: MeFragment
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        // TeamLeaderWxErrorAction shows no toast for exactly this message, so a response arriving
        // after the user left fails quietly.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
