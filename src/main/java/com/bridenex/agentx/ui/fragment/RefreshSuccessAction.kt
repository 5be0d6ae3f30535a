/*
 * Handles the result of a first-page product request as an RxJava Action1 with three outcomes. A
 * guest response sends the user to the re-login screen. A successful one refills the fragment's
 * adapter and goodList, then starts a portal request whose callbacks are each given this action. A
 * failed one shows the server message. Every path posts ActionStopRefresh and dismisses the
 * progress dialog, and the non-guest paths also stop the SwipeRefreshLayout spinner.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Handles the first-page response started by HomeTabOneRefreshTask: it replaces the fragment's list, then
 * chains a portal request.
 */
class RefreshSuccessAction<T>(private val thisActivity: MagicBaseActivity, private val refresh: HomeTabOneRefreshTask) :
    Action1<ResponseWrapper<T>> {
    /**
     * Read-only access to the task passed in the constructor.
     */
    val outer: HomeTabOneRefreshTask get() = refresh

    override fun call(wrapper: ResponseWrapper<T>) {

        // A guest response returns early, after stopping the refresh indicator and dismissing the
        // progress dialog.
        if (wrapper.`is_guest`) {
            // The toast appears only when the message equals this exact text; other guest messages
            // are not shown.
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }
            // The current activity is recorded in commonX before the re-login screen is launched
            // with action set to logout.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // A HomeActivity stays open under the login screen; any other activity is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            MagicBus.post(ActionStopRefresh())
            ProgressView.dismissProgress()
            return
        } else {
            // A null data is only logged here and leaves the list as it is; otherwise the cast
            // below requires data to be a ProductData.
            if (wrapper.status) {
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
                // The list changes only while this activity is still the current one; otherwise
                // the result is dropped, but the cleanup below still runs.
                if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                    // A ClassCastException is thrown here if the response type T is not
                    // ProductData.
                    val data = wrapper.data!! as ProductData
                    refresh.fragment.superSearchRecyclerAdapter.clear()
                    refresh.fragment.superSearchRecyclerAdapter.addAll(data.items)
                    refresh.fragment.next = data.next

                    // goodList gets the same items in the same order as the adapter, because
                    // SuperSearchShareAction looks items up in goodList by list position.
                    refresh.fragment.goodList.clear()
                    refresh.fragment.goodList.addAll(data.items)

                    // The request runs on the IO scheduler and its callbacks run on the main
                    // thread. RefreshPortalNextAction sees each item before the success action
                    // does. The subscription is added to the activity's subscriptionList.
                    refresh.fragment.api.getPortal().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(RefreshPortalNextAction(refresh.fragment.requireActivity() as MagicBaseActivity, this))
                        .subscribe(
                            RefreshPortalSuccessAction(refresh.fragment.requireActivity() as MagicBaseActivity, this),
                            RefreshPortalErrorAction(refresh.fragment.requireActivity() as MagicBaseActivity, this)
                        )
                            .addInList((refresh.fragment.requireActivity() as MagicBaseActivity).subscriptionList)

                }
            } else {

                // On a false status the server message is shown, and control then falls through to
                // the shared cleanup.
                thisActivity.toast(wrapper.message)
                if (commonX.currentActivity == thisActivity) {
                }
            }
        }
        // The as? cast gives null when the view is missing or is not a SwipeRefreshLayout, and
        // then the assignment is skipped.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
