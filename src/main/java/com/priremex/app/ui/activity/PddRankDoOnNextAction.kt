/*
 * Guards an Rx stream of ResponseWrapper items: an item passes through only while the activity
 * given at construction is still commonX.currentActivity, and otherwise the screen-changed
 * Throwable is thrown in its place.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/** Fails the Pdd binding check's stream once the user has left the screen; the error action stays silent on its message. */
internal class PddRankDoOnNextAction<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val onGoodClick: OnGoodClick
) : Action1<ResponseWrapper<out T>> {
    /**
     * Only the identity of the current screen is compared; the wrapper's contents play no part in
     * the decision.
     */
    override fun call(wp: ResponseWrapper<out T>) {
        if (commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变")
        }
    }
}
