/*
 * Success callback for the Taobao commodity load. A guest reply sends the user to re-login and
 * returns with no cleanup. Otherwise a successful reply with data on the current screen replaces
 * state.commonProductData and calls commodityActivity.refresh, and a failed reply toasts its
 * message. Both then stop refresh and progress.
 */
package com.bridenex.agentx.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Handles a commodity response. Guests are sent to re-login; other responses may update the shared
 * product data and end the refresh state.
 */
class CommodityInitTaobaoSuccess<T>(private val thisActivity: MagicBaseActivity, private val commodityActivity: CommodityActivity): Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {

        if (wrapper.is_guest){
            if(wrapper.message=="此账号已在其他设备登录"){
                // The toast shows only for that one server message. Other guest replies leave
                // silently.
                thisActivity.toast(wrapper.message)
            }
            commonX.loginForwardActivity =thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity is kept open under the re-login screen, and any other activity is
            // finished.
            if(thisActivity !is HomeActivity) thisActivity.finish()
            // Returning here skips the refresh and progress cleanup below.
            return
        }

        if(wrapper.status){
//获取数据成功
            if(wrapper.data==null){
                // Null data is logged only, and the null check below then skips the state update.
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess","已成功解析data——"+wrapper.data)
            // Shared product data is only replaced while this screen is still the current one.
            if(commonX.currentActivity == thisActivity && wrapper.data != null){
                // The cast throws ClassCastException when the reply data is not a SearchData.
                state.commonProductData=(wrapper.data as SearchData).item
                commodityActivity.refresh()
            }
        }else{
            // The server message toasts even if another activity has become current.
            thisActivity.toast(wrapper.message)
            if (commonX.currentActivity == thisActivity){
            }
        }
        // This cleanup runs for both status outcomes, but not for guests.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()

    }

}
