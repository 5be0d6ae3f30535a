package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.PortalData
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import kotlin.jvm.internal.Ref

internal class RefreshSuccessAction<T>(
    private val activity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val refreshAction: RefreshAction,
    private val reNewData: Ref.ObjectRef<*>
) :
    Action1<ResponseWrapper<out T>> {
    /**
     * Guest responses go to re-login and return early, which skips the stop-refresh event and
     * spinner reset at the end.
     */
    override fun call(responseWrapper: ResponseWrapper<out T>) {
        if (responseWrapper.is_guest()) {
            ToastUtil.toast(responseWrapper.message,activity)
            commonX.setLoginForwardActivity(activity)
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Home stays open under the login screen, and any other activity is closed.
            if(activity !is HomeActivity) activity.finish()
            return
        } else {
            if (responseWrapper.status) {
                // This only logs; the !! below still throws when data is null.
                if (responseWrapper.data == null) NLog.e("okhttp:data is null")
                if (commonX.currentActivity == activity) {//当前activity没变化才更新界面，不然可能在界面切换了
                    if (isNeedHideErrorPage) activity.hideErrorPage()
                    // The cast holds because this action subscribes only to the home items
                    // request, which is typed ProductData.
                    val data = responseWrapper.data!! as ProductData
                   refreshAction.fragment.run {
                       superSearchRecyclerAdapter.run {
                            // The adapter and goodList get the same items so they stay in step.
                            // Clearing first stops a refresh from appending duplicates.
                            clear()
                            addAll(data.items)
                        }

                        next = data.next
                       goodList.clear()
                       goodList.addAll(data.items)
                        (refreshAction.fragment.requireActivity() as MagicBaseActivity).run {
                            // Portal data is fetched only after the item list succeeds. Its
                            // subscription joins the activity's subscriptionList with the items
                            // request.
                            refreshAction.fragment.api.getPortal().subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(
                                     RefreshSuccessDoOnNextAction<PortalData>(
                                        this,
                                        true,
                                        true,
                                        successAction = this@RefreshSuccessAction
                                    )
                                )
                                .subscribe(
                                     RefreshSuccessNextAction<PortalData>(
                                        this,
                                        true,
                                        true,
                                        successAction = this@RefreshSuccessAction
                                    ),
                                     RefreshSuccessErrorAction<PortalData>(
                                        this,
                                        true,
                                        true,
                                        successAction = this@RefreshSuccessAction
                                    )
                                )
                                .addInList(subscriptionList)
                        }
                    }
                }
            } else {
               // A failed status shows the server message only when toasts are enabled.
               if (isShowToast) {
                    ToastUtil.toast(responseWrapper.message,activity)
                }
            }
        }
        // This runs for both success and failed status, but never for guests.
        MagicBus.post(ActionStopRefresh())
        (activity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.let { it.isRefreshing = false }
    }
}
