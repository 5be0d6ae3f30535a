/*
 * Checks a response callback: if the activity now on screen is not the one given at construction,
 * it throws; otherwise it ignores the response.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class HomeFragmentAction1<T> constructor(private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean , private val fragment: HomeFragment) : Action1<ResponseWrapper<out T>> {

    override fun call(response: ResponseWrapper<out T>) {
        val currentActivity = commonX.currentActivity
        if (currentActivity != thisActivity) {
            // The user has left this screen, so the result is dropped
            throw Throwable("当前界面已改变")
        }
    }
}
