/*
 * Handles a refresh response in one of three ways: a guest result sends the user to
 * YuFaDanReLoginActivity, a true status rebuilds the business tabs and reloads the article list
 * through the owner chain, and any other status toasts the server message. Whichever branch runs,
 * ActionStopRefresh is posted, the swipe refresh stops and the progress view closes.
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
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class Refresh2OnNext<T>(
    private val thisActivity: MagicBaseActivity,
    private val owner: Refresh2SubscribeHandler
) : Action1<ResponseWrapper<out T>> {
    /**
     * A guest response also reaches the refresh and progress cleanup at the end.
     */
    override fun call(wrapper: ResponseWrapper<out T>) {
        // The toast shows only for the exact duplicate-login message; loginForwardActivity is set
        // before the relogin screen starts, and HomeActivity stays open while any other activity
        // finishes.
        if (wrapper.is_guest) {
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }
            // 跳转登录页
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(
                thisActivity,
                YuFaDanReLoginActivity::class.java,
                arrayOf("action" to "logout")
            )
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrapper.status) {
            if (wrapper.data == null) NLog.e("okhttp:data is null")

            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)

            // The rebuild runs only while this activity is still current and data is present; the
            // cast below throws if the data is not BussinessTypeData.
            if (commonX.currentActivity == (thisActivity) && wrapper.data != null) {

                // Null data skips this. The log above only records it.
                val data1 = wrapper.data!! as BussinessTypeData
                owner?.owner?.owner?.owner?.tabs?.clear()
                // The synthetic "全部" item always sits at index 0, so server item k lands at index
                // k+1; with 3 server items tabs has 4 entries.
                owner?.owner?.owner?.owner?.tabs?.add(BussinessTypeData.Item(0, false, "全部"))
                owner?.owner?.owner?.owner?.tabs?.addAll(data1.items)
                // All flags are cleared, including any sent by the server, so exactly one tab ends
                // up selected below.
                owner?.owner?.owner?.owner?.tabs?.forEach {
                    it.is_select = false
                }
                // A selected tab that is no longer in the rebuilt list falls back to index 0.
                if (owner.owner.owner.owner.currentPosition !in owner.owner.owner.owner.tabs.indices) owner.owner.owner.owner.currentPosition = 0
                // With 4 tabs, a currentPosition of 2 keeps server item 1 selected, while 5 resets
                // to the "全部" tab.
                owner.owner.owner.owner.tabs[owner.owner.owner.owner.currentPosition].is_select = true
                // 刷新item
                owner?.owner?.owner?.owner?.articleTagAdapter?.notifyDataSetChanged()
                // next is reset and bussinessList emptied before articles runs, so it starts from
                // an empty list.
                owner?.owner?.owner?.owner?.next = ""
                owner?.owner?.owner?.owner?.bussinessList?.clear()
                owner?.owner?.owner?.owner?.articles?.invoke()

            }


        } else {
            // A false status only shows the server message; tabs and articles stay as they were.
            thisActivity.toast(wrapper.message)
            if (commonX.currentActivity == (thisActivity)) {
            }
        }
        // Reached for the guest branch and both status outcomes.
        MagicBus.post(ActionStopRefresh())
        // 停止下拉 刷新
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
        // 隐藏进度框
        ProgressView.dismissProgress()
    }

}
