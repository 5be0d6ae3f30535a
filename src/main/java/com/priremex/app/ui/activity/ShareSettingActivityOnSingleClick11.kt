/*
 * Sends the share settings screen's current switch states, push gap time and signature to the
 * server when the submit view is tapped. Each call first runs a one-second debounce and a
 * signature length check. It then sends an RxJava request on the IO scheduler and handles the
 * result on the main thread. A guest response opens the re-login screen; any other response shows
 * its result, then clears the progress dialog and swipe-refresh spinner. The subscription is
 * stored in the activity's subscriptionList.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.source.APIs
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareSettingActivityOnSingleClick11(
        /** 这个变量用于View防重复点击 */
        private val thisOnSingleClick: View,
        private val shareActivity: ShareSettingActivity
) {
    operator fun invoke() {
        // ViewX.touchTime is shared by every view that uses ViewX, so a tap within 1000 ms of any
        // recorded touch is dropped; e.g. last touch at 5000 ms, a tap at 5600 gives 600 and is
        // ignored, a tap at 6200 passes and records 6200.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = thisOnSingleClick.id
            // The timestamp is recorded before validation, so even a rejected signature starts a
            // new one-second window.
            ViewX.touchTime = System.currentTimeMillis()
            // Exactly 100 characters is accepted; 101 shows the toast and sends nothing.
            if (shareActivity.findViewById<EditText>(R.id.signature).text.toString().length > 100) {
                ToastUtil.toast("推文签名不能超出100个字符", shareActivity)
                return
            }
            // Only the fourth switch value goes through reverseTempState before sending; the
            // argument order must match the ShareSetting constructor.
            shareActivity.api.changeProfile(
                    APIs.ShareSetting(
                            shareActivity.getSwitchStateID(shareActivity.findViewById<ImageView>(R.id.push_customize_content)),
                            shareActivity.getSwitchStateID(shareActivity.findViewById<ImageView>(R.id.push_customize_groups)),
                            shareActivity.getSwitchStateID(shareActivity.findViewById<ImageView>(R.id.push_enable_filehelper)),
                            shareActivity.reverseTempState(shareActivity.getSwitchStateID(shareActivity.findViewById<ImageView>(R.id.push_sns_ignore_me))),
                            shareActivity.getSwitchStateID(shareActivity.findViewById<ImageView>(R.id.is_robot)),
                            shareActivity.getSwitchStateID(shareActivity.findViewById<ImageView>(R.id.chatroom_is_robot)),
                            shareActivity.push_gap_time,
                            shareActivity.findViewById<EditText>(R.id.signature).text.toString()
                    )
            ).run {
                // Inside run, this is the request Observable, so the activity is taken through the
                // qualified this and typed as MagicBaseActivity for its dialog and error-page
                // methods.
                val thisActivity: MagicBaseActivity = this@ShareSettingActivityOnSingleClick11.shareActivity
                thisActivity.showProgressDialog()
                // The doOnNext check runs on the main thread after the response arrives; if
                // another screen is now current it throws, which routes the call to the error
                // handler below.
                subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // 界面已切换时中断本次回调
                            if (commonX.currentActivity != thisActivity) throw RuntimeException("当前界面已改变")
                        }
                        .subscribe({ wrapper ->
                            if (wrapper.is_guest) {
                                // Guest response: remember this screen in loginForwardActivity,
                                // open the re-login screen with action logout, and close this one
                                // unless it is HomeActivity; return@subscribe skips the rest of
                                // the handler.
                                com.game.rxhttp.ToastUtil.toast(wrapper.message, thisActivity)
                                commonX.loginForwardActivity = thisActivity
                                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                                if (thisActivity !is HomeActivity) thisActivity.finish()
                                return@subscribe
                            }

                            if (wrapper.status) {
                                // A null payload is only logged; status alone decides success.
                                if (wrapper.data == null) NLog.e("okhttp:data is null")
                                // Refresh and the success toast run only if this screen is still
                                // in front.
                                if (commonX.currentActivity == thisActivity) {
                                    thisActivity.hideErrorPage()
                                    //更新自身数据
                                    this@ShareSettingActivityOnSingleClick11.shareActivity.refresh.invoke()
                                    ToastUtil.toast(this@ShareSettingActivityOnSingleClick11.shareActivity.getString(R.string.set_ok), this@ShareSettingActivityOnSingleClick11.shareActivity)
                                }
                            } else {
                                com.game.rxhttp.ToastUtil.toast(wrapper.message, thisActivity)
                            }
                            // Reached for both status outcomes, since only the guest branch
                            // returns early.
                            MagicBus.post(ActionStopRefresh())
                            (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                            thisActivity.dismissProgressDialog()
                        }, { e ->
                            MagicBus.post(ActionHttpError())
                            (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                            thisActivity.dismissProgressDialog()
                            // This string must stay identical to the one thrown in doOnNext so
                            // that a screen-change abort shows no toast; other errors toast their
                            // message, or the net_error text when the message is null.
                            if (e.message != "当前界面已改变") com.game.rxhttp.ToastUtil.toast(e.message ?: thisActivity.getString(R.string.net_error), thisActivity)
                        })
                        .addInList(thisActivity.subscriptionList)
            }
        }
    }
}
