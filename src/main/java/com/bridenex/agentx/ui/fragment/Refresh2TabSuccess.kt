/*
 * Applies a tab-refresh response on the main thread. A guest response sends the user to
 * YuFaDanReLoginActivity with action logout, closing the current activity unless it is
 * HomeActivity. A false status shows the server message as a toast. Otherwise, when this activity
 * is still current and data is present, the product items replace both the adapter contents and
 * fragment.goodList, and the next-page cursor is saved. Every path posts ActionStopRefresh and
 * dismisses the progress dialog.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ProductData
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

class Refresh2TabSuccess<T>(private val activity: MagicBaseActivity, private val fragment: HomeTabFragment) : Action1<ResponseWrapper<T>>
{
    override fun call(t: ResponseWrapper<T>)
    {
        // Repeats Refresh2TabGuard's check; it decides below whether the list may be touched.
        val isNative = commonX.currentActivity == activity
        if (t.is_guest)
        {
            // Only this exact server message is toasted; other guest responses go to login without
            // a toast.
            if (t.message == "此账号已在其他设备登录")
            {
                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                    setText(t.message)
                    show()
                }
            }
            commonX.loginForwardActivity = activity
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other activity is finished after login is launched.
            if (activity !is HomeActivity)
                activity.finish()
            // The refresh is stopped and the progress dismissed before returning here.
            MagicBus.post(ActionStopRefresh())
            ProgressView.dismissProgress()
            return
        }
        else if (!t.status)
        {
            Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                setText(t.message)
                show()
            }
        }
        else
        {
            if (t.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${t.data}")

            if (isNative && t.data != null)
            {
                // Null data is only logged above and leaves the list as it is.
                val productData = t.data!! as ProductData
                // The adapter and goodList receive the same items in the same order, so
                // SearchGoodClick can read goodList by position.
                fragment.superSearchRecyclerAdapter.clear()
                fragment.superSearchRecyclerAdapter.addAll(productData.items)
                // Replaces the empty cursor the loader set with the one from this response.
                fragment.next = productData.next

                fragment.goodList.clear()
                fragment.goodList.addAll(productData.items)
            }

        }
        // Reached by the false-status and success paths; the guest path did its own cleanup and
        // returned.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }

}
