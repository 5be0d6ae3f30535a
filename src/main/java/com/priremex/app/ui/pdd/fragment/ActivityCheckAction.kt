/*
 * Guards an Rx response callback so a response only passes while the activity it was built for is
 * still the current one.
 */
package com.priremex.app.ui.pdd.fragment

import com.priremex.app.source.ResponseWrapper
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

internal class ActivityCheckAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val loadMore : LoadMoreTask
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // LoadMoreErrorAction compares against this exact message text, so the two strings must
        // stay identical.
        if (thisActivity != commonX.currentActivity) throw Throwable("当前界面已改变")
    }
}
