/*
 * Consumes a wrapped self-buy search response. A guest response shows its message, opens the
 * re-login screen with action=logout, and closes the activity unless it is the home screen. A
 * successful response with data, while this activity is still current, optionally hides the error
 * page, stores the item list in shared state and calls the fragment's goToTb. A failed response
 * only shows a toast when isShowToast is set. Every non-guest path ends by posting
 * ActionStopRefresh and stopping the refresh spinner.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SelfBuySuccessHandler<T>(private val thisActivity: MagicBaseActivity,
                            private val isNeedHideErrorPage: Boolean,
                            private val isShowToast: Boolean,
                            private val fragment: SuperSearchFragment) :
    Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        if (t.is_guest) {

            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity stays open, while any other requesting screen is finished behind the
            // login screen.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // Returning here skips the stop-refresh steps at the end, so a guest response leaves
            // the spinner as it was.
            return
        }
        if (t.status) {
            if (t.data == null) {
                // A successful but empty response is only logged; the block below is skipped and
                // refresh still stops at the end.
                NLog.e("okhttp:data is null")

            }
            // Results are applied only while this activity is still in front and data came, and the
            // data must be SearchData or the cast throws.
            if (commonX.currentActivity == thisActivity && t.data != null) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                val data = t.data!!
                val data1 = data as SearchData
                // The item list is put in shared state before goToTb runs.
                state.commonProductData=data1.item
                fragment.goToTb()


            }
        } else {
            // Failed responses show the server's message only when the handler was built with
            // isShowToast.
            if (isShowToast) {
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {

            }
        }
        MagicBus.post(ActionStopRefresh())
          (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
    }
}
