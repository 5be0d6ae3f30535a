/*
 * Called with any response, it throws a Throwable with a fixed message if commonX.currentActivity
 * is no longer the activity given at construction.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class ActivityChangedCheckAction<T>(var thisActivity: MagicBaseActivity, val outer: NoticeToggleClick) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>?) {
        if (commonX.currentActivity != thisActivity)
            throw Throwable("当前界面已改变")
    }
}
