/*
 * Keeps load-more responses from being applied after the user has left the screen. It compares
 * commonX.currentActivity with the activity given at construction and throws the screen-changed
 * Throwable on a mismatch.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

/**
 * Runs in doOnNext before LoadMoreSuccess. Throwing here routes the response to LoadMoreError
 * instead.
 */
internal class LoadMoreGuard<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val isShowToast: Boolean,
        private val action: LoadMoreAction,
        action_s: LoadMoreAction
) : rx.functions.Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // On a match nothing happens and the response continues unchanged.
        if (commonX.currentActivity != thisActivity)
            // LoadMoreError matches this exact text to skip its toast, so both strings must stay
            // identical.
            throw Throwable("当前界面已改变")
    }
}
