/*
 * Applies a load-more response to the selection list. A guest response opens
 * YuFaDanReLoginActivity with action logout and stops. Otherwise, a successful status stores the
 * new next cursor and appends today_products to the adapter, but only while the same activity is
 * current; a failed status shows its message as a toast. In every non-guest case,
 * ActionStopRefresh is posted, the refresh spinner stops and the progress dialog closes.
 */
package com.bridenex.agentx.ui

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SelectionData
import com.priremex.app.source.ResponseWrapper
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SelectionFragmentLoadMoreSuccessAction<T>(private val thisActivity: MagicBaseActivity, private val lambda: SelectionFragmentLoadMoreLambda) : Action1<ResponseWrapper<out T>> {
    @Suppress("UNCHECKED_CAST")
    override fun call(t: ResponseWrapper<out T>) {
        if (t.is_guest) {
            if (t.message == "此账号已在其他设备登录") {
                thisActivity.toast(t.message)
            }
            // The current activity is stored in commonX.loginForwardActivity before the login
            // screen starts. HomeActivity stays open; any other activity is finished.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        commonX.apply {
            if (t.status) {
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
                if (currentActivity == thisActivity) {
                    (t.data as SelectionData).apply {
                        // next is written before addAll, so the following call to the lambda
                        // requests the page after this one.
                        lambda.owner.worthBuyingRecyclerAdapter.next = next
                        lambda.owner.worthBuyingRecyclerAdapter.addAll(today_products)
                    }
                }
            } else {
                thisActivity.toast(t.message)
            }
            MagicBus.post(ActionStopRefresh())
            //结束刷新状态
            thisActivity.findViewById<View>(R.id.recyler_task_day)?.apply {
                if (this is SwipeRefreshLayout) {
                    isRefreshing = false
                }
            }
            ProgressView.dismissProgress()
        }

    }
}
