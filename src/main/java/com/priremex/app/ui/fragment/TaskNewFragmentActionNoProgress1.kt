/*
 * Rx callback that compares the app's current activity with the activity captured at construction
 * and throws if they differ; when they match, the response passes with no further handling.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class TaskNewFragmentActionNoProgress1<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val fragment: TaskNewFragment
) : Action1<ResponseWrapper<out T>> {

    override fun call(tResponseWrapper: ResponseWrapper<out T>) {
        // Drop the response once the requesting screen is no longer in front
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
