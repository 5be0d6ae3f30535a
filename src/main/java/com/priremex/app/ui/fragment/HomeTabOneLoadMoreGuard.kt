/*
 * Runs before HomeTabOneLoadMoreSuccess and checks that the activity which started the home tab
 * load-more is still the current one. If not, it throws, which turns the late reply into an error.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class HomeTabOneLoadMoreGuard<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val loadMore: HomeTabOneFragmentLoadMore
) : Action1<ResponseWrapper<out T>?> {

    /**
     * Runs in doOnNext, before the subscriber. Throwing sends the result to the error action,
     * which ignores this exact message, so a response for a screen that is no longer current is
     * dropped.
     */
    override fun call(wrapper: ResponseWrapper<out T>?) {
        // Activities compare by identity, so a new instance of the same activity class counts as
        // changed.
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }

}
