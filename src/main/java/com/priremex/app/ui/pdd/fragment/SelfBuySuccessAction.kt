/*
 * Handles a successful response to a command request. A guest response shows its message, records
 * this activity as loginForwardActivity, opens the re-login screen with action logout, and returns
 * early. Otherwise, on a true status, a non-null CommandData and an unchanged current activity,
 * its schema_url is opened through gotoShop if the hard-coded app package is installed. A false
 * status only toasts the server message. Every non-guest path ends by posting ActionStopRefresh
 * and clearing the refresh spinner and progress dialog.
 */
package com.priremex.app.ui.pdd.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.util.gotoShop
import com.priremex.app.util.isPkgInstalled
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SelfBuySuccessAction<T>(
    val thisActivity: MagicBaseActivity,
    val isNeedHideErrorPage: Boolean,
    val fragment: PddHomeTabFragment
) : Action1<ResponseWrapper<out T>> {

    override fun call(it: ResponseWrapper<out T>) {
        if (it.is_guest) {
            ToastUtil.toast(it.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java,
                arrayOf("action" to "logout")
            )
            // HomeActivity stays open, and any other screen is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()

            }
            // Returning here skips the stop-refresh and dialog cleanup at the end of the method.
            return
        }

        if (it.status) {
            // A true status with null data is only logged, and the check below then skips all
            // handling.
            if (it.data == null)
                NLog.e("okhttp:data is null")


            // 当前界面没有发生改变才执行
            if (commonX.currentActivity == thisActivity && it.data != null) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // Unchecked cast: data that is not a CommandData throws ClassCastException.
                val data = it.data!! as CommandData
                // requireActivity throws IllegalStateException if the fragment is not attached.
                val newActivity = fragment.requireActivity()

                val hasAuth = fragment.isPkgInstalled(newActivity, "com.xunmeng.pinduoduo")
                if (hasAuth) {
                    fragment.gotoShop(data.schema_url)
                }
                else com.example.lib_base.util.ToastUtil.toast("您还没有安装拼多多", fragment.requireActivity())
            }
        } else {
            // This toast is shown whichever activity is current, and the check below does nothing.
            ToastUtil.toast(it.message, thisActivity)

            if (commonX.currentActivity == thisActivity) {

            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
        thisActivity.dismissProgressDialog()

    }
}
