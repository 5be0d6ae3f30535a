/*
 * Handles a share response along one of two parallel paths, chosen by whether the host is a
 * WxGroupFragment or otherwise treated as a FriendFragment. Each path checks is_guest first, then
 * status, and only touches the fragment or opens dialogs while thisActivity is still
 * commonX.currentActivity. A failure message is matched against two fixed substrings to decide
 * which follow-up dialogs to open. Non-guest responses end by dismissing the progress dialog,
 * posting ActionStopRefresh on MagicBus and stopping the activity's swipe refresh.
 */
package com.priremex.app.ui.fragment

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import com.priremex.app.data_transfer_object.ShareProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.alert
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Handles a share response. A guest response sends the user to re-login. Success closes the share
 * screen. Failure shows a toast and may open a dialog. Every path except the guest one ends by
 * clearing the progress and refresh indicators.
 *
 * For a WxGroupFragment:
 * Handles a share response: guests are sent to re-login, success closes the share screen, failure
 * toasts and may offer renewal or payment dialogs.
 */
class ShareResponseAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val host: Fragment,
    friendFragment: Fragment
):Action1<ResponseWrapper<out T>>{
    /**
     * The cast holds only for a FriendFragment host; call reads this only after WxGroupFragment
     * hosts have been routed away.
     */
    internal val fragment: FriendFragment get() = host as FriendFragment

    override fun call(baseResponse: ResponseWrapper<out T>?) {
            // WxGroupFragment hosts take the separate path and return, so nothing below runs for
            // them.
            if (host is WxGroupFragment) {
                callForWxGroup(baseResponse!!, host)
                return
            }
            if (baseResponse!!.is_guest) {
                ToastUtil.toast(baseResponse.message, thisActivity)
                // The current activity is recorded in commonX.loginForwardActivity before the
                // re-login screen is started with the action extra set to logout.
                commonX.loginForwardActivity = thisActivity

                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                // HomeActivity stays open under the re-login screen; any other activity is
                // finished.
                if (thisActivity !is HomeActivity)
                    thisActivity.finish()
                return
            }

            if (baseResponse.status) {
                if (baseResponse.data == null) NLog.e("okhttp:data is null")
                // If the user has moved to another activity, the fragment is left alone and no
                // success toast shows, but the cleanup at the end still runs.
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage)
                        thisActivity.hideErrorPage()
                    baseResponse.data as ShareProductData?

                    fragment.is_shared_alert = false
                    // Clearing is_shared_alert and setting is_sns_pushed mark the share as sent
                    // before the host activity is finished.
                    fragment.is_sns_pushed = true
                    com.example.lib_base.util.ToastUtil.toast(fragment.getString(R.string.send_ok), fragment.requireActivity())
                    fragment.activity?.finish()
                }
            } else {
                // no_toast suppresses a single toast: it is reset to false whenever this branch is
                // taken, even when the search condition alone caused the skip.
                if ((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else {
                    ToastUtil.toast(baseResponse.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity) {
                    // The two substring checks are independent, so a message containing both
                    // markers opens both dialogs.
                    if (baseResponse.message.contains("续费")) {
                        fragment.requireActivity().alert(RepayAlertBuilder(baseResponse, this))
                            .show()
                    }
                    if (baseResponse.message.contains("服务配额不足")) {
                        fragment.requireActivity().alert {
                            this.title = fragment.getString(R.string.serv_un_enough_tip)
                            this.message = fragment.getString(R.string.serv_un_enough)
                            this.negativeButton(fragment.getString(R.string.cancel), ShareNoopClickA)
                            this.positiveButton(fragment.getString(R.string.go_pay)) {
                                // Example: with taoke.url "base/" and extra 7, state.url becomes
                                // "base/continuation?extra=7"; null data gives "extra=null". It is
                                // set before CommonWebViewActivity is started.
                                state.url = "${state.userProfileData.taoke.url}continuation?extra=${(baseResponse.data as ShareProductData?)?.extra}"
                                fragment.requireActivity().startActivity<CommonWebViewActivity>("from" to "支付")
                            }
                        }
                            .show()
                    }
                }
            }
            // Reached after both success and failure, whether or not the activity is still
            // current.
            thisActivity.dismissProgressDialog()
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing= false;
        }

     /**
      * Same flow as call for WxGroupFragment hosts, but it sets is_pushed instead of is_sns_pushed
      * and builds its dialogs with ShareAlertBuilderAction and ShareNegativeDismissListener.
      */
     private fun callForWxGroup(wrapper: ResponseWrapper<out T>, fragment: WxGroupFragment) {
             val activity = thisActivity
             // A guest gets the toast and re-login redirect only; the cleanup sits inside the else
             // branch, so it is skipped here as in call.
             if (wrapper.is_guest) {
                ToastUtil.toast(wrapper.message, activity)
                commonX.loginForwardActivity = activity
                activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if (activity !is HomeActivity) {
                    activity.finish()
                }
            } else {
                if (wrapper.status) {
                    if (wrapper.data == null){
                        NLog.e("okhttp:data is null")
                    }
                    // Comparing as Activity? lets the current activity be matched against
                    // thisActivity; a mismatch skips all fragment updates and dialogs.
                    if ((commonX.currentActivity as Activity?) == activity) {
                        if (isNeedHideErrorPage) {
                            activity.hideErrorPage()
                        }
                        val shareProductData = wrapper.data as ShareProductData?

                        fragment.is_shared_alert = false
                        fragment.is_pushed = true
                        com.example.lib_base.util.ToastUtil.toast(fragment.getString(R.string.send_ok), fragment.requireActivity())
                        fragment.activity?.finish()
                    }
                } else {
                    if ((activity is SuperSearchActivity && state.isSearch) || activity.no_toast) {
                        activity.no_toast = false
                    } else {
                        ToastUtil.toast(wrapper.message, activity)
                    }

                    if ((commonX.currentActivity as Activity?) == activity) {
                        if (wrapper.message.contains("续费")) {
                            fragment.requireActivity().alert (
                                ShareAlertBuilderAction(wrapper, fragment)
                            ).show()
                        }
                        // Example: given data whose extra is 7 and taoke.url "base/", the pay
                        // button sets state.url to "base/continuation?extra=7" by string
                        // concatenation.
                        if (wrapper.message.contains("服务配额不足")) {
                            fragment.requireActivity().alert {
                                title = fragment.getString( R.string.serv_un_enough_tip)
                                message = fragment.getString(R.string.serv_un_enough)
                                negativeButton(fragment.getString( R.string.cancel),
                                    ShareNegativeDismissListener
                                )

                                positiveButton (fragment.getString(R.string.go_pay)) {
                                    state.url = state.userProfileData.taoke.url+"continuation?extra="+(wrapper.data as ShareProductData?)?.extra
                                    fragment.requireActivity().startActivity<CommonWebViewActivity>("from" to "支付")
                                }
                            }.show()
                        }
                    }
                }

                activity.dismissProgressDialog()
                MagicBus.post(ActionStopRefresh())

                // Safe cast: when the layout has no such view or it is of another type, nothing is
                // changed.
                val swipe_refresh_layout =
                    (activity as Activity).findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout
                swipe_refresh_layout?.isRefreshing = false
            }
    }
}
