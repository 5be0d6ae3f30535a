/*
 * Handles a parsed commodity response in one of three ways. A guest response sends the user to
 * re-login and returns early. A success stores the SearchData items in shared state and refreshes
 * commodity2Activity, but only while thisActivity is still commonX.currentActivity. A failure
 * toasts the server message. After the success and failure paths, the loading UI is ended by
 * posting ActionStopRefresh, clearing the refresh_layout spinner and dismissing ProgressView.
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

class Commodity2ActivityOnNewIntentAction2<T>(private val thisActivity: MagicBaseActivity, private val commodity2Activity: Commodity2Activity) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest) {
            // Only the "account logged in on another device" message is toasted; other guest
            // messages go to re-login with no toast.
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }
            //弹重新登陆
            commonX.loginForwardActivity = thisActivity
            // loginForwardActivity is set to this activity first. HomeActivity remains open and
            // any other activity finishes. The return leaves the spinner and ProgressView
            // untouched.
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        } else if (wrapper.status) {//成功则更新数据
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
            if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                // data must be a SearchData or this cast throws. If the user has already left the
                // screen, the shared data keeps its old value.
                state.commonProductData = (wrapper.data!! as SearchData).item
                commodity2Activity.refresh()
            }
        } else {
            thisActivity.toast(wrapper.message)
            if (commonX.currentActivity == thisActivity) {
                //刷新失败
            }

        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        ProgressView.dismissProgress()
    }
}
