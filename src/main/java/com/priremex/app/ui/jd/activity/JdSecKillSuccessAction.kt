/*
 * Handles a completed response by branching on the wrapper. A guest user is sent to the re-login
 * screen. A successful response replaces the owner activity's list. Any other status may toast the
 * server message. Both non-guest branches then post ActionStopRefresh on MagicBus and stop the
 * SwipeRefreshLayout spinner.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class JdSecKillSuccessAction<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val owner: JdSecKillRefresh
) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>) {
        when {
            t.is_guest() -> { // 游客
                ToastUtil.toast(t.message, activity)
                commonX.setLoginForwardActivity(activity)
                activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // HomeActivity stays open, while any other activity is finished after the re-login
                // screen is launched.
                if (activity !is HomeActivity) activity.finish()
                // Returning here skips the ActionStopRefresh post and the spinner reset below.
                return
            }
            t.status -> {
                if (t.data == null) NLog.e("okhttp:data is null")
                // Data is applied only while this activity is the one commonX reports as current,
                // so a response that arrives after the user has left the screen changes nothing.
                if (commonX.currentActivity == activity && t.data != null) {
                    if (isNeedHideErrorPage) {
                        activity.hideErrorPage()
                    }
                    // The cast requires T to be ProductData; any other payload throws
                    // ClassCastException.
                    val data = t.data!! as ProductData
                    owner.activity.next = data.next
                    // Clearing before addAll replaces the list instead of appending to it.
                    owner.activity.jdSecKillAdapter.clear()
                    owner.activity.jdSecKillAdapter.addAll(data.items)
                }
            }
            else -> {
                if (isShowToast) ToastUtil.toast(t.message, activity)
                if (commonX.currentActivity == activity) {

                }
            }
        }
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }

    }


}
