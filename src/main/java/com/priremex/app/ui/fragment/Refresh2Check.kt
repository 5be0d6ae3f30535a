/*
 * Checks a reload response against the current activity: when commonX reports a different one,
 * call throws a Throwable with the message that the OnError handlers match to skip their toast.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class Refresh2Check<T>(private val thisActivity: MagicBaseActivity
                       , private val isNeedHideErrorPage: Boolean //正常情况下要隐藏ErrorPage
                       , private val isShowToast: Boolean
                       , private val lambda: TaskNewFragmentReload
) : Action1<ResponseWrapper<T>> {

    override fun call(responseObj: ResponseWrapper<T>) {
        if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
    }
}
