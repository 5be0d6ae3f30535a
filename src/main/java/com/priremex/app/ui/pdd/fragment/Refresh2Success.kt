/*
 * Replaces the fragment's goods with a refreshed page. A guest response sends the user to the
 * relogin screen and stops. A successful status with data refills the adapter and goodList and
 * stores the paging cursors, while a failed status only toasts.
 */
package com.priremex.app.ui.pdd.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class Refresh2Success<T>(

    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val task: Refresh2Task

) : Action1<ResponseWrapper<T>> {

    override fun call(t: ResponseWrapper<T>?) {
        // This branch returns before the spinner is stopped. It records this activity in
        // commonX.loginForwardActivity and starts the relogin screen with action logout. The
        // activity is kept open only when it is HomeActivity.
        if (t!!.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        }
        if (t.status!!) {
            if (t.data == null) NLog.e("okhttp:data is null")
            // Data is applied only while this activity is still current, so a late response after
            // navigation changes nothing.
            if (commonX.currentActivity == thisActivity && t.data != null) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                val data = t.data!! as SuperSearchData
                val adapter = task.fragment.superSearchRecyclerAdapter
                // Both the adapter and goodList are cleared before being filled, so a refresh
                // replaces the list rather than appending to it.
                adapter.clear()
                adapter.addAll(data.items!!)
                // next and list_id become the cursors LoadMoreTask sends next; search_id is stored
                // alongside.
                task.fragment.next = data.next
                task.fragment.list_id = data.list_id
                task.fragment.search_id = data.search_id
                task.fragment.goodList.clear()
                task.fragment.goodList.addAll(data.items!!)
            }
        } else {
            if (isShowToast) ToastUtil.toast(t.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {

            }
        }
        // Every non-guest path ends here, posting ActionStopRefresh and hiding the spinner whether
        // or not data was applied.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.setRefreshing(false)
    }

}
