/*
 * Handles a self-buy response. A guest result sends the user to the re-login screen with action
 * "logout" and ends there. A successful result with data, on a still-current activity, stores the
 * CommandData on the owner and opens its short_url. A failure toasts the server message. Every
 * path except the guest case then posts ActionStopRefresh, stops the swipe refresh and dismisses
 * the progress dialog.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SelfBuySuccessAction<T>(private val activity: MagicBaseActivity,
                              private val isNeedHideErrorPage: Boolean,
                              private val owner: JdCommodityActivity
) : Action1<ResponseWrapper<T>> {



    override fun call(httpResult: ResponseWrapper<T>) {

        if (httpResult.is_guest()){
            ToastUtil.toast(httpResult.message, activity)
            commonX.loginForwardActivity = activity
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open under the login screen, and any other activity is finished.
            if (activity !is HomeActivity){
                activity.finish()
            }
            // This return skips the refresh and dialog cleanup below.
            return
        }

        if (httpResult.status) {

            if (httpResult.data == null) {
                NLog.e("okhttp:" + "data is null")
            }
            // The current-activity check keeps a late response from acting on a screen that is no
            // longer in front.
            if (commonX.currentActivity == activity && httpResult.data != null) {
                if (isNeedHideErrorPage) {
                    activity.hideErrorPage()
                }
                // When status is true, data must be a CommandData. The null case is only logged
                // above and opens nothing.
                val commandData = httpResult.data!! as CommandData
                owner.commandData = commandData
                if (owner.commandData!=null){
                    owner.openJd(commandData.short_url)
                }
            }
        } else {
            ToastUtil.toast(httpResult.message,activity)
            if (commonX.currentActivity == activity) {
            }
        }
        // This runs after both success and failure, so the spinner and the dialog stop either way.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swipeLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        activity.dismissProgressDialog()
    }
}
