/*
 * Handles a parsed response for BusinessFragment. Guest responses redirect to re-login, successful
 * ones rebuild the fragment's tab list and reload its articles, and failures toast the server
 * message. Every non-guest path ends by stopping refresh and dismissing progress. The tab rebuild
 * runs only while this activity is still the current one.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.BussinessTypeData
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

class ResponseHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val fragment: BusinessFragment
): Action1<ResponseWrapper<out T>> {

    override fun call(data: ResponseWrapper<out T>) {
        // Guest response sends the user to re-login; HomeActivity stays open, others finish.
        // Refresh and progress are cleaned up before the return on this path.
        if( data.is_guest()) {
            // Only this one message is shown as a toast; other guest responses redirect without
            // one.
            if( data.message == "此账号已在其他设备登录"){
                thisActivity.toast(data.message)
            }
            // Stores this activity in commonX before re-login is launched with the action extra
            // set to logout.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if( thisActivity !is HomeActivity) thisActivity.finish()
            MagicBus.post(ActionStopRefresh())
            ProgressView.dismissProgress()
            return
        }

        if( data.status){
            // A null data is only logged here; the check below then skips the rebuild.
            data.data ?: NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${data.data}")

            if( commonX.currentActivity == thisActivity && data.data != null) {
                (data.data!! as BussinessTypeData).let {
                    fragment.tabs.clear()
                    // Index 0 is an extra all-tab with id 0, so server tabs start at index 1; a
                    // selected tab that is no longer in the rebuilt list falls back to it.
                    fragment.tabs.add(BussinessTypeData.Item(0, false, "全部"))
                    fragment.tabs.addAll(it.items)
                    // Example: with currentPosition 3 and two server items, the indices are 0..2,
                    // so the position resets to the all-tab.
                    if (fragment.currentPosition !in fragment.tabs.indices) fragment.currentPosition = 0

                    fragment.tabs.forEach {  it.is_select = false }
                    fragment.tabs[fragment.currentPosition].is_select = true

                    fragment.articleTagAdapter?.notifyDataSetChanged()
                    // The cursor and list are emptied before articles() is called, so it starts
                    // from an empty state.
                    fragment.next = ""
                    fragment.bussinessList.clear()
                    fragment.articles()
                }
            }
        } else {
            thisActivity.toast(data.message)

            if( commonX.currentActivity == thisActivity) {
            }
        }
        // Both success and failure reach this point, even when the activity is no longer current.
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.recyler_task_day).let {
            if( it is SwipeRefreshLayout) it.isRefreshing = false
        }
        ProgressView.dismissProgress()
    }
}
