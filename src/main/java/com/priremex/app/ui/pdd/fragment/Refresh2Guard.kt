/*
 * Throws when commonX.currentActivity is no longer the activity that made the request. Used as a
 * doOnNext step, as RefreshGuard is in RefreshTask, the throw turns the value into onError. The
 * success action is then skipped, and the error action gets the marker message.
 */
package com.priremex.app.ui.pdd.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class Refresh2Guard<T>(

    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val task: Refresh2Task

) : Action1<ResponseWrapper<T>> {

    // Aborts the stream when the user has left the requesting screen
    override fun call(t: ResponseWrapper<T>?) {
         try {
            if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变")
        } catch (throwable: Throwable) {
            throw throwable
        }

     }

}
