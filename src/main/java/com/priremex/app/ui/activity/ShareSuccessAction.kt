/*
 * Rx success callback for a share request. A guest response shows a toast, opens the relogin
 * screen and returns early. A successful response, if activity is still current, resets
 * is_shared_alert, shows the sent message and finishes the share screen. A failed response shows
 * the server message unless that is suppressed. Every non-guest path then closes the progress
 * dialog, posts ActionStopRefresh and stops any SwipeRefreshLayout.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareSuccessAction<T>(
    private val activity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val shareActivity: MaterialShareActivity
) : Action1<ResponseWrapper<T>> {
        override fun call(t: ResponseWrapper<T>) {
            // Guest session: send the user to the login screen.
            if (t.is_guest) {
                ToastUtil.toast(t.message, activity)
                commonX.setLoginForwardActivity(activity)
                AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                // HomeActivity stays alive under the login screen, and any other activity is
                // finished.
                if (!(activity is HomeActivity)) {
                    activity.finish()
                }
                return
            }

            if (t.status) {
                // A null data value is only logged, and success handling still goes ahead.
                if (t.data == null)
                    NLog.e("okhttp:data is null")
                // Only handle the result while this activity is still the current one.
                if (commonX.currentActivity == activity) {
                    if (isNeedHideErrorPage) {
                        activity.hideErrorPage()
                    }
                    // Resets the flag that ShareAgainConfirmListener set before retrying.
                    this.shareActivity.is_shared_alert = false
                    com.example.lib_base.util.ToastUtil.toast(this.shareActivity.getString(R.string.send_ok), this.shareActivity)
                    this.shareActivity.finish()
                }
            } else {
                // The toast is skipped when the activity is a SuperSearchActivity with a search in
                // progress, or when no_toast is set. In the skipped case no_toast is reset to
                // false, so each time it is set it suppresses only one failure toast.
                if ((activity !is SuperSearchActivity || !state.isSearch()) && !activity.no_toast) {
                    ToastUtil.toast(t.message, activity)
                } else {
                    activity.no_toast = false
                }

                if (commonX.currentActivity == activity) {
                }
            }
            activity.dismissProgressDialog()
            MagicBus.post(ActionStopRefresh())
            val refresh_view = activity.findViewById<View>(R.id.app_home_floly_refresh)
            if (refresh_view != null && refresh_view is SwipeRefreshLayout) {
                refresh_view.isRefreshing = false
            }

        }
    }
