/*
 * Guard step for the logout stream. doOnNext runs it before SettingLogoutResult, and it lets a
 * response through only while the settings screen is current. A throw here makes RxJava route the
 * error to the subscriber's error action instead of the result.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Runs before the logout result: throws when the user has left the screen, and the error handler
 * matches the message and stays silent.
 */
class SettingLogoutNext(private val thisActivity: MagicBaseActivity, private val activity: SettingActivity) : Action1<ResponseWrapper<Any>> {
    override fun call(t: ResponseWrapper<Any>) {
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
