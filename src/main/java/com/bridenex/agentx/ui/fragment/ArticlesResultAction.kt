/*
 * Handles a parsed article response for a BusinessFragment on the main thread. A guest response
 * starts re-login and ends the current screen. A successful one appends the ArticleData page to
 * the fragment's list and adapter, and a failed status shows its message. Every path stops the
 * refresh spinners and dismisses the progress dialog.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ArticleData
import com.priremex.app.source.ResponseWrapper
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

class ArticlesResultAction<T>(private val thisActivity: MagicBaseActivity, private val owner: BusinessFragment) : Action1<ResponseWrapper<out T>> {
    override fun call(wrap: ResponseWrapper<out T>) {

        // A guest response sends the user to re-login with action "logout". The refresh and
        // progress are cleaned up before its early return.
        if (wrap.is_guest()) {
            // Only the logged-in-elsewhere message gets a toast; other guest responses go to
            // re-login without one.
            if (wrap.message == "此账号已在其他设备登录") thisActivity.toast(wrap.message)

            // Stores the sending activity in commonX before re-login starts.
            commonX.loginForwardActivity =thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")

            // HomeActivity stays open, while any other screen closes.
            if (thisActivity !is HomeActivity)
            // The if has no braces, so it guards only finish; the bus post and dismiss below run
            // on every guest path.
            thisActivity.finish()
            MagicBus.post(ActionStopRefresh())
            ProgressView.dismissProgress()
            return
        } else {

            if (wrap.status) {
                // Null data is only logged; the check below then skips the list update.
                if (wrap.data == null) NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess", "已成功解析data——" + wrap.data)
                // The result is applied only while the requesting activity is still in front.
                if (commonX.currentActivity == thisActivity && wrap.data != null) {
                    // Assumes data is ArticleData whatever T is; any other type throws
                    // ClassCastException here.
                    with(wrap.data!! as ArticleData) {
                        // Saves the cursor for the next page and appends the items, so later pages
                        // add to the list.
                        owner.next = next
                        owner.bussinessList.addAll(items)
                        // With no adapter yet, the list still grows but nothing is redrawn.
                        owner.bussinessAdapter?.notifyDataSetChanged()
                    }
                }
            } else {
                thisActivity.toast(wrap.message)
            }
        }

        // Runs after both success and a failure status, so the spinners stop either way.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
