/*
 * Throws from doOnNext when the activity that started a HomeTabFragment load-more is no longer
 * commonX.currentActivity, so LoadMoreOnNext never receives that reply.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Load-more check of HomeTabFragmentLoadMore: a response that arrives after the user left the
 * activity goes to LoadMoreOnError, which shows no toast for this message.
 */
class LoadMoreCheck<T>(private val thisActivity: MagicBaseActivity
                       , private val isNeedHideErrorPage: Boolean
                       , private val isShowToast: Boolean
                       , private val lambda: HomeTabFragmentLoadMore
) : Action1<ResponseWrapper<T>> {

    /**
     * The reply itself plays no part here; only the activity comparison counts.
     */
    override fun call(responseObj: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
