/*
 * Guards an RxJava response stream so that it stops once the user has left the screen that made
 * the request.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class BusinessFragmentRefreshAction7<T>(
    private val thisActivity: MagicBaseActivity,
    private val outer: BusinessFragmentRefresh1
) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // Only the current activity decides, not the response; it is checked with equals against
        // the activity given at construction.
        if (commonX.currentActivity != thisActivity) {
            throw Throwable("当前界面已改变")
        }
    }
}
