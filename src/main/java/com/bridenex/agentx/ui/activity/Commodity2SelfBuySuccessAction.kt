/*
 * Success handler for the self-buy response wrapper. A guest response sends the user to re-login.
 * A successful one, if this screen is still current, opens the returned URL through a deep link or
 * says the app is missing. A failed status toasts the server message. Apart from the guest case,
 * it then stops the refresh indicators and the progress dialog.
 */
package com.bridenex.agentx.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import java.net.URLEncoder

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class Commodity2SelfBuySuccessAction<T>(
        private val thisActivity: MagicBaseActivity,
        private val commodityActivity: Commodity2Activity
) : Action1<ResponseWrapper<out T>> {
    override fun call(rs: ResponseWrapper<out T>) {
        // For a guest, only that one exact message is toasted. Any other guest message goes to
        // re-login without a toast.
        if (rs.is_guest) {
            if (rs.message == "此账号已在其他设备登录")
                thisActivity.toast(rs.message)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // The home screen stays open under the re-login screen; any other screen is closed.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // Logged-out users leave without the refresh/progress cleanup below
            return
        } else if (rs.status) {
            // Null data is only logged here. The cast below then gives null, and the user sees the
            // message toast.
            if (rs.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + rs.data)
            // If another activity is current, the result is ignored, but the cleanup at the end
            // still runs.
            if (commonX.currentActivity == thisActivity) {
                val data = rs.data as? CommandData
                if (data == null) {
                    thisActivity.toast(rs.message)
                } else if (commodityActivity.isPkgInstalled(commodityActivity, "com.taobao.taobao")) {
                    // The URL is percent-encoded so it travels as a single h5Url parameter value
                    // inside the deep link.
                    commodityActivity.gotoShop(commodityActivity, "tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url=${URLEncoder.encode(data.url)}")
                } else {
                    commodityActivity.toast("您还没有安装淘宝")
                }
            }
        } else {
            thisActivity.toast(rs.message)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // Reached from both the status-true and status-false branches.
        MagicBus.post(com.bridenex.agentx.actions.ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
