/*
 * Success callback for the new-task request, choosing a branch from the ResponseWrapper. A guest
 * reply starts the re-login screen, a true status hides the error page and resets the navigation,
 * and a false status toasts the server message. Navigation changes happen only while the captured
 * activity is still current, compared by identity.
 */
package com.priremex.app.ui

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.NewTaskData
import com.priremex.app.source.ResponseWrapper
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class NewTaskSuccessAction<T> internal constructor(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val listener: NewTaskClickListener
) : Action1<ResponseWrapper<out T?>?> {
    /**
     * wrapper is dereferenced with !!, so a null reply throws before any branch or the cleanup
     * runs.
     */
    override fun call(wrapper: ResponseWrapper<out T?>?) {
        // A guest reply opens the login screen. HomeActivity stays open, but any other activity is
        // finished. This path then goes on to the cleanup at the end.
        if (wrapper!!.is_guest()) {
            ToastUtil.toast(wrapper.message, thisActivity)
            // Stores this activity in commonX before the login screen is started.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            // A true status with null data is only logged; the page and navigation reset below
            // still run.
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Repeats the current-activity test from NewTaskActivityCheck, but here by identity
            // rather than equality.
            if (commonX.currentActivity === thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                // This is the same reset NewTaskErrorAction performs, so the navigation ends on
                // the discover tab after success or error.
                listener.navView.selectedItemId = R.id.navigation_discover
                listener.navView.itemIconTintList = null
            }
        } else {
            // A false status shows the server's message but leaves the error page untouched.
            ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity === thisActivity) {
                listener.navView.selectedItemId = R.id.navigation_discover
                listener.navView.itemIconTintList = null
            }
        }
        // Refresh indicators and the progress dialog are reset for guests and both status values.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.main_swiperefresh) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }
}
