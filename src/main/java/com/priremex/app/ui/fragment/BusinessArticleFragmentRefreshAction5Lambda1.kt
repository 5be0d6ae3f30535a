/*
 * Runs in doOnNext before the business type result reaches Lambda2. If the current activity is not
 * the captured one, it throws, so Rx skips Lambda2 and passes the error to Lambda3, which then
 * shows no toast.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * 检查当前界面是否已改变
 */
class BusinessArticleFragmentRefreshAction5Lambda1<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val action5: BusinessArticleFragmentRefreshAction5<*>
) : Action1<ResponseWrapper<out T>> {
    override fun call(map: ResponseWrapper<out T>) {
        //界面检查
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")//终止订阅链
        }
    }
}
