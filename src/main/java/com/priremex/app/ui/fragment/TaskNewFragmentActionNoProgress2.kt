/*
 * Rx callback that routes a response wrapper for the new-task fragment. Guest responses send the
 * user to the relogin screen, successful ones make the fragment refresh, and failures can show the
 * server message. After any branch it posts a stop-refresh event on the bus and clears the
 * swipe-refresh spinner in the activity's layout. The fragment refresh and error-page hiding
 * happen only while the captured activity is still the current one.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.NewTaskData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TaskNewFragmentActionNoProgress2<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val fragment: TaskNewFragment
) : Action1<ResponseWrapper<out T>> {

    /**
     * Guest sessions go to re-login; otherwise the fragment refreshes. The refresh spinner is
     * stopped either way.
     */
    override fun call(tResponseWrapper: ResponseWrapper<out T>) {
        if (tResponseWrapper.is_guest()) {
            ToastUtil.toast(tResponseWrapper.message, thisActivity)
            // Stores this activity in the shared commonX state before the relogin screen starts,
            // so code that reads loginForwardActivity gets this screen.
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(
                thisActivity,
                YuFaDanReLoginActivity::class.java,
                arrayOf("action" to "logout")
            )
            // HomeActivity stays open under the relogin screen, and any other activity is
            // finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (tResponseWrapper.status) {
            // A successful response with null data is only logged, and the refresh below still
            // runs.
            if (tResponseWrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                }

                val data = tResponseWrapper.data as NewTaskData?
                fragment.refresh2()
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(tResponseWrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }

        // Runs on success, failure and guest alike, even if the screen has changed.
        MagicBus.post(ActionStopRefresh())
        // findViewById can return null or a view of another type, and the is-check skips both, so
        // a layout without this id is left alone.
        val view: View? = thisActivity.findViewById(R.id.swipe_refresh_layout)
        if (view is SwipeRefreshLayout) {
            view.isRefreshing = false
        }
    }
}
