/*
 * Success callback for a request whose payload is CommandData. A guest response forces re-login. A
 * good status opens the payload's URL in the shop app through an app link, or toasts that the app
 * is missing. A failed status toasts the server message. Both status outcomes then post
 * ActionStopRefresh and clear the refresh and progress indicators.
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

/**
 * Handles one parsed response for this screen. Guest, success and failure outcomes are kept
 * separate.
 */
class CommoditySelfBuySuccess<T>(
    private val thisActivity: MagicBaseActivity,
    private val commodityActivity: CommodityActivity,
) : Action1<ResponseWrapper<out T>?>{
    /**
     * Although the parameter type is nullable, the wrapper!! at the first check throws
     * NullPointerException on null, so no branch ever handles a null response.
     */
    override fun call(wrapper: ResponseWrapper<out T>?) {
        // Guest responses stop here after opening re-login, so the refresh and progress cleanup at
        // the bottom is skipped.
        if (wrapper!!.is_guest) {
            // Only this exact text is toasted; other guest messages open re-login without one.
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }

            commonX.loginForwardActivity = thisActivity
//提醒重新登录
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
//关闭当前页面
            if(thisActivity !is HomeActivity)
                // HomeActivity stays open; any other screen is closed.
                thisActivity.finish()
            return
        }
        if (wrapper.status) {
            // Null data is logged only. The current-screen check below then skips, and the cleanup
            // still runs.
            if (wrapper.data == null)
                NLog.e("okhttp:data is null")

            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // Acts only while this screen is in front, so a late response cannot open the shop
            // from a background screen.
            if (commonX.getCurrentActivity() == thisActivity && wrapper.data != null) {

                // Assumes T is CommandData for this callback.
                var data : CommandData = wrapper.data!! as CommandData

                // The installed check runs on each success with data, so the missing-app toast
                // appears whenever the package is absent. Example: with the package present, a url
                // of a/b?c=1 is sent as h5Url=a%2Fb%3Fc%3D1.
                if (commodityActivity.isPkgInstalled(commodityActivity, "com.taobao.taobao"))
                    // The product URL is percent-encoded so it stays intact as the single h5Url
                    // query value.
                    commodityActivity.gotoShop(commodityActivity, "tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url=" + URLEncoder.encode(data.url))
                else
                    commodityActivity.toast("您还没有安装淘宝")
            }
        } else {
            // The failure toast is shown whichever screen is in front.
            thisActivity.toast(wrapper.message)
            if (commonX.getCurrentActivity() == thisActivity) {
                //只有当这个页面在最前面时才执行
            }
        }
        // Success and failure both stop the refresh and dismiss the progress view.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

        ProgressView.dismissProgress()
    }
}
