/*
 * Handles a search response on one of three paths. Guest responses send the user to re-login.
 * Successful ones store the SearchData items and refresh the owner. Failures toast the server
 * message. Only the last two then stop refreshing through MagicBus, the spinner and the progress
 * view.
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

class SearchResultAction<T>(val thisActivity: MagicBaseActivity, val owner: Commodity2Activity) : Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        // Guest responses return early, skipping the cleanup at the end; a toast appears only for
        // the logged-in-on-another-device message.
        if (it.is_guest) {
            if (it.message == "此账号已在其他设备登录"){
                thisActivity.toast(it.message)
            }
            // Saves this activity in commonX.loginForwardActivity before re-login starts with
            // action=logout; HomeActivity stays open, while any other activity finishes.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if(it.status) {
            if(it.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——" + it.data)
            // Data is applied only while this activity is still current; the cast throws
            // ClassCastException if the payload is not SearchData.
            if(commonX.currentActivity == thisActivity && it.data != null) {
                state.commonProductData = (it.data!! as SearchData).item
                owner.refresh()
            }
        }
        else {
            //错误处理
            thisActivity.toast(it.message)
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        //进度条解禁
        ProgressView.dismissProgress()
    }

}
