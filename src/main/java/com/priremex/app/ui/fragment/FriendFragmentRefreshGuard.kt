/*
 * Rx action that throws when the foreground activity is no longer the one captured at
 * construction; the response passed in is never inspected, only the current activity.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class FriendFragmentRefreshGuard<T>(
    private val thisActivity: MagicBaseActivity,  //当前界面
    private val isNeedHideErrorPage: Boolean,     //是否需要隐藏错误页面
    private val isShowToast: Boolean,             //是否展示toast
    private val outer: FriendFragmentRefresh
) : Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        //校验下当前界面
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
