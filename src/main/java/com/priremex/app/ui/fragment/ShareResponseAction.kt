package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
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
 */
class ShareResponseAction<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: FriendFragment,
    friendFragment: FriendFragment
):Action1<ResponseWrapper<out T>>{
    override fun call(baseResponse: ResponseWrapper<out T>?) {
            // The guest check comes first and returns early, so the cleanup at the end does not
            // run on this path.
            if (baseResponse!!.is_guest) {
                ToastUtil.toast(baseResponse.message, thisActivity)
                commonX.loginForwardActivity = thisActivity

                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                // HomeActivity stays open; any other activity is finished behind the login screen.
                if (thisActivity !is HomeActivity)
                    thisActivity.finish()
                return
            }

            if (baseResponse.status) {
                if (baseResponse.data == null) NLog.e("okhttp:data is null")
                // UI changes happen only while this activity is still current; otherwise only the
                // final cleanup runs.
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage)
                        thisActivity.hideErrorPage()
                    baseResponse.data as ShareProductData?

                    fragment.set_shared_alert(false)
                    fragment.is_sns_pushed = true
                    com.example.lib_base.util.ToastUtil.toast(fragment.getString(R.string.send_ok), fragment.requireActivity())
                    fragment.activity?.finish()
                }
            } else {
                // no_toast silences exactly one error toast and is reset here; a
                // SuperSearchActivity with an active search also stays silent.
                if ((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else {
                    ToastUtil.toast(baseResponse.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity) {
                    // The two message checks are independent, so a message containing both texts
                    // opens both dialogs.
                    if (baseResponse.message.contains("续费")) {
                        fragment.requireActivity().alert(ShareContinueDialog(baseResponse, this))
                            .show()
                    }
                    if (baseResponse.message.contains("服务配额不足")) {
                        fragment.requireActivity().alert {
                            this.title = fragment.getString(R.string.serv_un_enough_tip)
                            this.message = fragment.getString(R.string.serv_un_enough)
                            this.negativeButton(fragment.getString(R.string.cancel), ShareNoopClickA)
                            this.positiveButton(fragment.getString(R.string.go_pay)) {
                                // Payment URL is the profile's taoke url plus
                                // "continuation?extra=" and the data's extra; null data yields
                                // "extra=null".
                                state.url = "${state.userProfileData.taoke.url}continuation?extra=${(baseResponse.data as ShareProductData?)?.extra}"
                                fragment.requireActivity().startActivity<CommonWebViewActivity>("from" to "支付")
                            }
                        }
                            .show()
                    }
                }
            }
            // Runs after both success and failure.
            thisActivity.dismissProgressDialog()
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing= false;
        }
}
