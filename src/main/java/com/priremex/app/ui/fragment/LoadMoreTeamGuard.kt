/*
 * Runs in doOnNext of NoticesLoadMore requests, so a reply for an activity that is no longer in
 * front turns into an error instead of reaching the success action.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class LoadMoreTeamGuard<T>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage: Boolean, val loadMore: NoticesLoadMore) : Action1<ResponseWrapper<out T>> {
    /**
     * The reply, null or not, is ignored; only the activity check counts.
     */
    override fun call(t: ResponseWrapper<out T>?) {
        // Throws to turn the stream into an error once the current activity changes. Error
        // handlers match this exact message and skip the message toast.
        if (commonX.currentActivity != thisActivity)
            throw Throwable("当前界面已改变")
    }

}
