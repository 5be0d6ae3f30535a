/*
 * Handles a load-more page of balance details. A guest response sends the user to re-login and
 * stops there. A successful response appends the page to WithdrawActivity's adapter and stores the
 * next-page value, but only while that activity is still on screen. A failed response shows its
 * message as a toast. After success or failure, the refresh spinner and progress dialog are
 * cleared.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.BalanceDetailData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class WithdrawActivityLoadMoreAction2<T>(private val `$activity`: MagicBaseActivity,private val owner: WithdrawActivity.LoadMore1) : Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        // A guest response returns early, so it skips the spinner and progress cleanup at the end.
        if (it.is_guest()) {
            // Only this exact server message gets a toast; other guest responses go to re-login
            // without a message.
            if (it.message == "此账号已在其他设备登录") {
                Toast.makeText(`$activity`,null, Toast.LENGTH_SHORT).apply { setText(it.message) }.show()
            }
            `$activity`.also { ac->
                commonX.loginForwardActivity = `$activity`
                ac.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                // HomeActivity is kept alive under the re-login screen, while any other activity
                // is closed.
                if(ac !is HomeActivity)ac.finish()
            }
            return
        }
        if (it.status) {
            // A null payload is only logged, and the safe-call below then skips the adapter
            // update.
            if (it.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
            `$activity`.also { ac->
                if (commonX.currentActivity == ac) {
                    it.data?.let{ data->
                        owner.withdrawActivity.next = (data as BalanceDetailData).next
                        // addAll appends, so each page adds to the rows already shown instead of
                        // replacing them.
                        owner.withdrawActivity.adapter.addAll(data.items)

                    }
                }
            }
        }else{
            Toast.makeText(`$activity`,null, Toast.LENGTH_SHORT).apply { setText(it.message) }.show()
            `$activity`.also { ac ->
                if (commonX.currentActivity == ac) {
                }
            }
        }
        // Cleanup runs for both success and failure, so the spinner stops even when nothing was
        // added.
        MagicBus.post(ActionStopRefresh())
        (`$activity`.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.apply { isRefreshing = false }
        ProgressView.dismissProgress()

    }
}
