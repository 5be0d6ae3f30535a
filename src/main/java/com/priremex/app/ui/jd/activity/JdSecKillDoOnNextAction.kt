/*
 * Implements an RxJava Action1 over ResponseWrapper, taking the same constructor arguments as the
 * error and success actions.
 */
package com.priremex.app.ui.jd.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class JdSecKillDoOnNextAction<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val owner: JdSecKillRefresh
) : Action1<ResponseWrapper<T>> {
    /**
     * T is the payload type carried inside the wrapper.
     */
    override fun call(t: ResponseWrapper<T>) {
    }
}
