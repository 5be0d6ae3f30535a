/*
 * Applies a parsed daily-task response to TaskDayActivity. A guest response sends the user to
 * re-login. A true status replaces the activity's list with the returned items and stops the
 * spinner, and a false status toasts the server message. Non-guest paths end by posting
 * ActionStopRefresh and dismissing the progress view.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.TaskData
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

class TaskDayRefreshSuccess<T>(private val thisActivity:MagicBaseActivity, private val outer:TaskDayActivity): Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>) {
        // Returns before the cleanup at the end, so the spinner turned on by refresh is not
        // cleared on this path.
        if (it.is_guest) {
            if (it.message == "此账号已在其他设备登录") thisActivity.toast(it.message)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        }
        if (it.status) {
            if (it.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
            if (commonX.currentActivity == thisActivity) {
                // Updates the list only when data is a non-null TaskData.
                val result = it.data as? TaskData
                if (result != null) {
                    // Clearing and refilling in place keeps the instance the adapter holds. For
                    // example, 3 old rows and 5 new items leave 5 rows after notifyDataSetChanged,
                    // and empty items leave an empty list.
                    outer.list.clear()
                    outer.list.addAll(result.items)
                    outer.taskDayAdapter?.notifyDataSetChanged()
                }
                // Runs even when data is not a TaskData, so the spinner stops after any successful
                // response while this screen is current.
                outer.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            }
        } else {
            // Here the server message is toasted with no suppression check, unlike in the pick and
            // share handlers.
            thisActivity.toast(it.message)
            // The spinner is cleared only while this screen is current.
            if (commonX.currentActivity == thisActivity) {
                outer.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.let { it.isRefreshing = false }
        ProgressView.dismissProgress()

    }
}
