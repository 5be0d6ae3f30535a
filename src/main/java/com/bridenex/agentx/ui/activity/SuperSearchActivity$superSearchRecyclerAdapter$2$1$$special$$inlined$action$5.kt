/*
 * Uses the same success-path logic as action$2 on the response wrapper. Guest accounts are
 * redirected to re-login. Usable SearchData goes into state.commonProductData before ShareActivity
 * opens on the outer activity reached through owner. A false status shows the returned message.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class `SuperSearchActivity$superSearchRecyclerAdapter$2$1$$special$$inlined$action$5`<T: Any?>(val thisActivity: MagicBaseActivity, val owner: `SuperSearchActivity$superSearchRecyclerAdapter$2$1`) : Action1<ResponseWrapper<out T>> {
    override fun call(data: ResponseWrapper<out T>?) {
        // A null wrapper throws at once, so no refresh or progress cleanup happens for it.
        data!!.let {
            if (it.is_guest()) {
                if (it.message == "此账号已在其他设备登录") {
                    Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                        setText(it.message)
                        show()
                    }
                }
                // The re-login screen gets the extra "logout" and the recorded forwarding
                // activity. Only activities other than HomeActivity are closed.
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                // This early exit leaves the progress dialog and refresh indicator as they were.
                return
            }
            if (it.status) {
                if (it.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                // A late response after navigating away is dropped here. A null payload is only
                // logged above.
                if (commonX.currentActivity == thisActivity && it.data != null) {
                    state.commonProductData = (it.data!! as SearchData).item
                    owner.`this$0`.`this$0`.startActivity<ShareActivity>()
                }
            } else {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(it.message)
                    show()
                }
                if (commonX.currentActivity == thisActivity) {
                }
            }
            // ActionStopRefresh, the swipe reset and the progress dismissal run after either
            // status branch.
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
            ProgressView.dismissProgress()
        }
    }
}
