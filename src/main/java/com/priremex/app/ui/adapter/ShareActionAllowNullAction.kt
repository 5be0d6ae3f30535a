/*
 * An RxJava Action1 that ignores the response, including a null one. It only checks that the
 * activity that issued the request is still the current one, and throws otherwise.
 */
package com.priremex.app.ui.adapter

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper

import rx.functions.Action1

import sen.yuan.magic.magic_core.commonX

class ShareActionAllowNullAction<T : Any>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder,
    otherHolder: RecommendTabFriendRecyclerAdapter.CommonViewHolder
) : Action1<ResponseWrapper<out T?>?> {
    /**
     * The throw leaves the subscriber's error handling to deal with the change of screen.
     */
    override fun call(response: ResponseWrapper<out T?>?) {
        // Stop when the screen that issued the request is no longer in front
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
