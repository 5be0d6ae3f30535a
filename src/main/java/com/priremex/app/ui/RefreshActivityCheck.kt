/*
 * Acts as an Rx Action1 that checks a response before it is used. Nothing happens while the
 * activity that made the request is still the current one; otherwise a Throwable is thrown. The
 * check never reads or changes the response itself.
 */
package com.priremex.app.ui

import android.util.Log

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class RefreshActivityCheck<T>(
    private val thisActivity: BaseActivity,
    private val refreshAction: RefreshActionHandler<*>
) : Action1<ResponseWrapper<out T>> {
    override fun call(responseData: ResponseWrapper<out T>) {
        // drop the response when the user has already left the screen that asked for it
        if (commonX.currentActivity != thisActivity) {
            // Both screens are logged before throwing so a dropped response can be traced back to
            // the screen change.
            Log.e("currentActivity", commonX.currentActivity.toString())
            Log.e("thisActivity", thisActivity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
