/*
 * Handles the MeData response, the first reply in the fragment's refresh chain. Guest responses
 * send the user to the re-login screen, and failed ones toast their message. A successful response
 * with data, on the activity that is still current, is stored in the shared state and then
 * triggers the business-type request. That request's check, success and error actions get this
 * handler as their owner so they can reach the fragment. Whatever the branch, it finally posts
 * ActionStopRefresh and stops the spinner, even though the business-type request may still be
 * running.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.BussinessTypeData
import com.priremex.app.data_transfer_object.MeData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class MeDataSuccessAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    val owner: BusinessArticleFragmentRefresh2Action
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        when {
            // Guest responses go on to ActionStopRefresh and the spinner reset below.
            t.is_guest -> {
                ToastUtil.toast(t.message, thisActivity)
                // Records the activity to return to after re-login, then opens the re-login screen
                // with action set to logout.
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if (thisActivity !is HomeActivity) thisActivity.finish()
            }
            t.status -> {
                // Null data is only logged, and like a screen the user left it updates nothing.
                if ((t.data == null)) NLog.e("okhttp:data is null")
                if (commonX.currentActivity !== thisActivity || t.data == null) {

                } else {
                    // The refresh action constructs this handler with isNeedHideErrorPage true, so
                    // a shown error page is cleared here.
                    if (isNeedHideErrorPage) thisActivity.hideErrorPage()

                    (t.data!! as MeData).let {
                        // state.meData is set before the business-type request starts, so it holds
                        // the new data even if that request later fails.
                        state.meData = it

                        // The nested request is added to the activity's subscriptionList like the
                        // outer one, and is delivered on the main thread so the tab update runs on
                        // the UI thread.
                        owner.fragment.api.getBussinessType()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext(
                                BussinessTypeCheckAction<BussinessTypeData>(
                                    owner.fragment.requireActivity() as MagicBaseActivity,
                                    true,
                                    true,
                                    this
                                )
                            )
                            .subscribe(
                                BussinessTypeSuccessAction<BussinessTypeData>(
                                    owner.fragment.requireActivity() as MagicBaseActivity,
                                    true,
                                    true,
                                    this
                                ), BussinessTypeErrorAction<BussinessTypeData>(
                                    owner.fragment.requireActivity() as MagicBaseActivity,
                                    true,
                                    true,
                                    this
                                )
                            )
                            .addInList((owner.fragment.requireActivity() as MagicBaseActivity).subscriptionList)
                    }
                }
            }
            else -> {

                // Non-guest responses with status false only show their message, and only when
                // isShowToast is set.
                if (isShowToast) ToastUtil.toast(t.message, thisActivity)
                if (commonX.currentActivity !== thisActivity) {
                } else {
                }

            }
        }

        MagicBus.post(ActionStopRefresh())

        (thisActivity.findViewById<View>(R.id.store_house_ptr_frame) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
