/*
 * Handles a failed request. It posts ActionHttpError on MagicBus and stops any refresh spinner
 * found in the activity. Then it logs and optionally toasts the error message, unless the failure
 * is the screen-changed signal thrown by SelfBuyActivityCheck.
 */
package com.priremex.app.ui.fragment

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

class SelfBuyErrorHandler<T>(private val thisActivity: MagicBaseActivity,
                          private val isNeedHideErrorPage: Boolean,
                          private val isShowToast: Boolean,
                          private val fragment: SuperSearchFragment) :
    Action1<Throwable> {
    override fun call(t: Throwable) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
        // This compares the exact string, so changing its wording here or in the check makes the
        // screen-changed case show a toast again.
        if (t.message != "当前界面已改变") {

            val errorMsg: String
            // A Throwable with no message, such as Throwable(), falls back to the net_error string
            // resource.
            errorMsg = if (t.message == null) thisActivity.getString(R.string.net_error) else t.message!!
            Log.e("11111111", errorMsg)
            if (isShowToast) {
                ToastUtil.toast(errorMsg,thisActivity)
            }
        }
    }
}
