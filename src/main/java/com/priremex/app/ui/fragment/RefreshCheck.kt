/*
 * Guards home-tab refresh responses: call passes quietly while this activity is still current in
 * commonX, otherwise throws a Throwable whose message RefreshOnError and LoadMoreOnError return
 * early on.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class RefreshCheck<T>(private val thisActivity: MagicBaseActivity
                      , private val isNeedHideErrorPage: Boolean //正常情况下要隐藏ErrorPage
                      , private val isShowToast: Boolean
                      , private val lambda: HomeTabFragmentRefresh
) : Action1<ResponseWrapper<T>> {

    override fun call(responseObj: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
