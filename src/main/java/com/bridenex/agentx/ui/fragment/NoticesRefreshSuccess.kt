/*
 * Applies a successful notice refresh by replacing the fragment's list with the first page,
 * advancing next and recording the newest item through saveLatestNotice. A guest response
 * redirects to the re-login screen instead. A status of false shows the server message unless
 * toasts are suppressed. Every path except the guest redirect ends by dismissing progress, posting
 * ActionStopRefresh and clearing the refreshing state.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.TeamNotice
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class NoticesRefreshSuccess<T>(private val activity: BaseActivity, private val refresh: NoticesFragmentRefresh) : Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        // Returns right after starting re-login, so the shared cleanup at the end is not run for
        // guest responses.
        if (it.is_guest()) {
            if (it.message == "此账号已在其他设备登录") {
                activity.toast(it.message!!)
            }
            commonX.loginForwardActivity = activity as MagicBaseActivity
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (activity !is HomeActivity) activity.finish()
            return
        } else if (it.status) {
            if (it!!.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
            // Data is applied only while this activity is current. For example, a page with next 2
            // and five items sets next to 2, clears the adapter, adds the five items and saves the
            // first as the latest notice; an empty page saves null.
            if (commonX.currentActivity == activity) {
                val d = it.data as TeamNotice?
                if (d != null) {
                    refresh.fragment.next = d.next
                    refresh.fragment.adapter.clear()
                    refresh.fragment.adapter.addAll(d.items)
                    refresh.fragment.saveLatestNotice(d.items.firstOrNull())
                }
            }
        } else {
            if ((activity is SuperSearchActivity && activity.isSearch) || activity.no_toast) {
                activity.no_toast = false
            } else {
                activity.toast(it.message!!)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
