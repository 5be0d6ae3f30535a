/*
 * Rejects each response by throwing when commonX reports a foreground activity other than the
 * given one; the stored toast flag and callbacks play no part in this check.
 */
package com.priremex.app.source

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import rx.functions.Action1

class ActivityChangeCheckAltAction<T>(
        val thisActivity: MagicBaseActivity,
        val isNeedHideErrorPage:Boolean,
        val function: (Any?) -> Unit,
        val isShowToast: Boolean,
        val failFunction:()->Unit
): Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (commonX.getCurrentActivity() != thisActivity){
            throw Throwable("当前界面已改变")
        }
    }

}
