/*
 * Success callbacks for self-buy requests that open a Taobao deep link built from the returned
 * CommandData. Each first checks is_guest: a guest sees the message as a toast, is sent to
 * YuFaDanReLoginActivity with action=logout, and the activity finishes unless it is HomeActivity.
 * Otherwise, a true status with data, while the activity is still current, hides the error page if
 * asked and opens the tbopen link. A false status only toasts the message. Both status outcomes
 * then post ActionStopRefresh, stop the refresh spinner and dismiss the progress dialog.
 */
package com.priremex.app.ui.activity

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

import java.net.URLEncoder

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.util.isPkgInstalled

class Commodity2SelfBuySuccessAction<T>(private val activity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, private val commodity2Activity: Commodity2Activity):Action1<ResponseWrapper<out T>>{
    override fun call(t: ResponseWrapper<out T>) {
        if(t.is_guest){
            ToastUtil.toast(t.message,activity)
            commonX.setLoginForwardActivity(activity)
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if(activity !is HomeActivity) {
                activity.finish()
            }
            // Returning here skips the ActionStopRefresh post and the spinner and dialog cleanup
            // below.
            return
        }
        if(t.status){
            if(t.data == null) NLog.e("okhttp:data is null")

            // Data is applied only while this activity is still current; null data is only logged,
            // and the cleanup below still runs.
            if(commonX.currentActivity == activity && t.data != null) {
                if (isNeedHideErrorPage)
                    activity.hideErrorPage()
                // The data is cast to CommandData and kept on commodity2Activity. Its url is then
                // URL-encoded into the h5Url parameter of the tbopen link.
                commodity2Activity.commandData = t.data!! as CommandData
                commodity2Activity.commandData?.let {
                    commodity2Activity.gotoShop("tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url="+ URLEncoder.encode(it.url))
                }
            }
        }else{
            ToastUtil.toast(t.message,activity)
            if(commonX.currentActivity == activity) {
            }else{
            }
        }
        MagicBus.post(ActionStopRefresh())
        val swipe_refresh = activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout
        swipe_refresh?.isRefreshing = false
        activity.dismissProgressDialog()
    }
}

internal class SelfBuySuccessAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    val typeActivity: TypeActivity
) : Action1<ResponseWrapper<T>> {

    override fun call(it: ResponseWrapper<T>) {
        if (it.is_guest) {
            ToastUtil.toast(it.message, thisActivity)
            // The guest handling matches the Commodity2 variant, but this one assigns the
            // loginForwardActivity property instead of calling its setter.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        }else{
            if (it.status) {
                //请求成功
                if (it.data == null) {
                    // 请求成功,但是数据不对
                    NLog.e("okhttp:data is null")
                }
                if (commonX.currentActivity == thisActivity && it.data != null) {
                    //当前页面没有改变
                    if (isNeedHideErrorPage) {
                        //需要隐藏错误界面
                        thisActivity.hideErrorPage()
                    }
                    val data: CommandData = it.data!! as CommandData
                    // Unlike the Commodity2 variant, this opens the link only if the
                    // com.taobao.taobao package is installed, and otherwise shows a not-installed
                    // toast through the lib_base ToastUtil.
                    if (typeActivity.isPkgInstalled("com.taobao.taobao")) {
                        typeActivity.gotoShop(
                            "tbopen://m.taobao.com/tbopen/index.html?action=ali.open.nav&module=h5&h5Url=" + URLEncoder.encode(data.url)
                        )
                    }else{
                        com.example.lib_base.util.ToastUtil.toast("您还没有安装淘宝",typeActivity)
                    }
                }
            } else {
                //请求成功，业务异常
                ToastUtil.toast(it.message, thisActivity)

                if (commonX.currentActivity == thisActivity) {
                    //当前页面没有改变
                }
            }
        }
        // This cleanup runs for both status outcomes; this variant stops refresh_layout rather
        // than swipe_refresh.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.apply {
            this.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()

    }
}
