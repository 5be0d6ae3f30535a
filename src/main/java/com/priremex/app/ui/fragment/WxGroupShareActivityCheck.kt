/*
 * Acts as a doOnNext guard for WxGroupFragment requests, ending the Rx chain by throwing when the
 * stored activity is no longer commonX.currentActivity.
 */
package com.priremex.app.ui.fragment

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import com.priremex.app.source.ResponseWrapper
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class WxGroupShareActivityCheck<T>(
    val activity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    private val fragment: WxGroupFragment,
    it: WxGroupFragment
) :
    Action1<ResponseWrapper<out T>?> {

    /**
     * Throws when the foreground activity is no longer this one, ending the Rx chain. The response
     * itself is ignored.
     */
    override fun call(t: ResponseWrapper<out T>?) {


        // A null response reaches this check the same way as a non-null one.
        if (commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变")
        }

    }

}
