/*
 * Applies a successful refresh of the team notice list on the main thread. A guest response
 * toasts, starts the re-login screen with action=logout and returns. A true status replaces the
 * adapter's contents and sets next, the cursor NoticesLoadMore reads for position 0. Other
 * statuses toast the message unless suppressed. The dialog and spinner are closed afterwards.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.TeamNotice
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RefreshTeamSuccess<T>(private val thisActivity: BaseActivity,
                            private val isNeedHideErrorPage: Boolean,
                            private val owner: com.bridenex.agentx.ui.fragment.NoticesFragmentRefresh) :
    Action1<ResponseWrapper<out T>> {
    override fun call(data: ResponseWrapper<out T>) {
        // This returns before the cleanup at the end, so the progress dialog and ActionStopRefresh
        // are left to the activity being replaced. Only non-Home activities are finished.
        if (data.is_guest == true) {
            ToastUtil.toast(data.message, thisActivity)
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity
            AnkoInternals.internalStartActivity(
                thisActivity,
                YuFaDanReLoginActivity::class.java,
                arrayOf("action" to "logout")
            )
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }

            return
        }

        // A null status counts as failure here, because only an exact true passes.
        if (data.status == true) {
            if (data.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) { thisActivity.hideErrorPage()}
                (data.data as TeamNotice?)?.let {
                    owner.fragment.next = it.next
                    owner.fragment.adapter.clear()
                    owner.fragment.adapter.addAll(it.items)
                    owner.fragment.saveLatestNotice(it.items.firstOrNull())
                }
            }
        } else {
            // The toast is skipped for SuperSearchActivity while state.isSearch is set, or when
            // no_toast is true. In that case no_toast is reset, so it silences one failure only.
            if (!((thisActivity is SuperSearchActivity && state.isSearch)
                    || thisActivity.no_toast)) {
                ToastUtil.toast(data.message, thisActivity)
            }
            else {
                thisActivity.no_toast = false
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // This cleanup runs for both success and failure statuses.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing =
            false
    }

}
