/*
 * Rx step that throws the screen-changed Throwable when the app's current activity is not the
 * captured one. The stream then fails with that message instead of going on to deliver to a screen
 * that has changed.
 */
package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

internal class ShareActivityCheckAction<T>(
    private val activity: BaseActivity,
    private val outer: WxGroupFragment,
    private val fragment: WxGroupFragment
) : Action1<ResponseWrapper<out T?>> {
    override fun call(it: ResponseWrapper<out T?>) {
        if (commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变")
        }
    }
}
