/*
 * Applies a successful refresh of the system notice list on the main thread. A guest response
 * sends the user to re-login. A true status replaces the adapter's items with the new page and
 * stores its cursor in sysNext, which NoticesLoadMore then uses for the next page. Any other
 * status only shows the server message. Non-guest paths end by closing the dialog and stopping the
 * refresh spinner.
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

class RefreshSystemSuccess<T>(private val thisActivity: BaseActivity,
                              private val isNeedHideErrorPage: Boolean,
                              private val owner: com.bridenex.agentx.ui.fragment.NoticesFragmentRefresh) :
    Action1<ResponseWrapper<out T>> {
    override fun call(data: ResponseWrapper<out T>) {
        // Because of the early return, a guest response skips the dialog dismissal and
        // ActionStopRefresh at the end. HomeActivity is kept open, and every other activity
        // finishes behind the re-login screen.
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

        // Comparing with == true sends a null status to the else branch, the same as false.
        if (data.status == true) {
            if (data.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) { thisActivity.hideErrorPage()}
                (data.data as TeamNotice?)?.let {
                    owner.fragment.sysNext = it.next
                    owner.fragment.adapter.clear()
                    owner.fragment.adapter.addAll(it.items)
                    owner.fragment.saveLatestNotice(it.items.firstOrNull())
                }
            }
        } else {
            // Suppression is one-shot. When no_toast is true, no toast is shown and the flag
            // resets to false, so the next failed response toasts again.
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
        // This cleanup runs after both the success and the failure branch.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing =
            false
    }

}
