/*
 * Screen for binding or changing the user's Alipay account and name, confirmed by an SMS-style
 * verification code. initView fills the title and fields from state.userProfileData.profile, and
 * initEvent wires three tap handlers that share one global one-second debounce in ViewX.touchTime.
 * The code button and the submit button each run an Rx request on the io scheduler, handle the
 * response on the main thread, and route guest, success, failure and error cases through the same
 * cleanup of the progress dialog and refresh indicators. A successful submit closes the screen,
 * and the 60-second code countdown is cancelled in onDestroy.
 */
package com.priremex.app.ui.activity

import android.os.CountDownTimer
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.base.countDown
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import kotlinx.android.synthetic.main.activity_zfbsetting.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.errorShakeAnimation
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.hidePhoneMiddle

/**
 * The content_layout_id constructor parameter overrides the base property with the
 * activity_zfbsetting layout, whose views are reached through the synthetic imports.
 */
class ZFBSettingActivity(override var content_layout_id: Int = R.layout.activity_zfbsetting) : BaseActivity() {
    /**
     * Holds the timer returned by text_code.countDown(60) so onDestroy can cancel it; it stays
     * null until a code request succeeds.
     */
    var countDown: CountDownTimer? = null


    override fun initView() {
        super.initView()
        // An empty alipay string means no account is bound yet, so the title asks for one and the
        // fields stay blank; otherwise both fields are prefilled with the current values.
        if (state.userProfileData.profile.alipay.length == 0) {
            top_title.text = getString(R.string.zfb_need)
        } else {
            top_title.text = getString(R.string.change_zfb)
            edit_account.setText(state.userProfileData.profile.alipay)
            edit_name.setText(state.userProfileData.profile.alipay_name)
        }
        // The phone number is shown through hidePhoneMiddle after the cur_phone label.
        text_phone.text = getString(R.string.cur_phone) + state.userProfileData.profile.phone.hidePhoneMiddle()
    }

    override fun initEvent() {
        super.initEvent()
        // ViewX.touchTime is one field shared by every handler here, so a tap on any button blocks
        // the others too: a tap at 10,000 ms followed by one at 10,600 ms is ignored (600 < 1000),
        // while one at 11,200 ms passes.
        image_back.onClick {
            // ignore taps that come within a second of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = image_back.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }
        text_code.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = text_code.id
                ViewX.touchTime = System.currentTimeMillis()
                // A code is requested only while the label equals this literal, so taps are
                // skipped whenever the label shows anything else.
                if (text_code.text == "获取验证码") {
                    val observable = api.getChangeAlipayVerifyCode()
                    val activity: BaseActivity = this@ZFBSettingActivity
                    activity.showProgressDialog()
                    // The throw in doOnNext sends the stream to the error handler, which
                    // recognises the same message and stays silent.
                    observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                // drop the response once the user has left this screen
                                if (commonX.currentActivity != activity) {
                                    throw Throwable("当前界面已改变")
                                }
                            }
                            .subscribe({ response ->
                                if (response.is_guest) {
                                    ToastUtil.toast(response.message, activity)
                                    commonX.loginForwardActivity = activity
                                    AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java,
                                            arrayOf("action" to "logout"))
                                    if (activity !is HomeActivity) {
                                        activity.finish()
                                    }
                                    return@subscribe
                                }
                                if (response.status) {
                                    if (response.data == null) {
                                        NLog.e("okhttp:data is null")
                                    }
                                    // The current activity is checked again before touching views,
                                    // and the countdown only starts on a successful status.
                                    if (commonX.currentActivity == activity) {
                                        activity.hideErrorPage()
                                        countDown = text_code.countDown(60)
                                    }
                                } else {
                                    // && binds tighter than ||, so this reads (SuperSearchActivity
                                    // and isSearch) or no_toast; resetting no_toast means the flag
                                    // suppresses just one failure toast.
                                    if (activity is SuperSearchActivity && state.isSearch || activity.no_toast) {
                                        activity.no_toast = false
                                    } else {
                                        ToastUtil.toast(response.message, activity)
                                    }
                                }
                                // Runs for both success and failure statuses: it closes the
                                // dialog, tells listeners to stop refreshing, and clears a
                                // SwipeRefreshLayout with id refresh_layout if this layout has one
                                // (the as? cast yields null otherwise).
                                activity.dismissProgressDialog()
                                MagicBus.post(ActionStopRefresh())
                                (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            }, { e ->
                                activity.dismissProgressDialog()
                                MagicBus.post(ActionStopRefresh())
                                // A null message falls back to net_error; the screen-changed
                                // sentinel shows no toast at all.
                                if (e.message != "当前界面已改变") {
                                    ToastUtil.toast(if (e.message == null) activity.getString(R.string.net_error) else e.message!!,
                                            activity)
                                }
                                (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            }).addInList(activity.subscriptionList)
                }
            }
        }
        button.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = button.id
                ViewX.touchTime = System.currentTimeMillis()
                // Fields are checked in order account, name, code, and only the first blank one
                // shakes; whitespace-only text counts as blank.
                if (edit_account.text.isNullOrBlank()) {
                    edit_account.errorShakeAnimation()
                    return@onClick
                }
                if (edit_name.text.isNullOrBlank()) {
                    edit_name.errorShakeAnimation()
                    return@onClick
                }
                if (edit_code.text.isNullOrBlank()) {
                    edit_code.errorShakeAnimation()
                    return@onClick
                }
                // The body takes its arguments as name, account, code, which differs from the
                // on-screen order.
                val observable = api.changeAlipay(APIs.ChangeAlipayBody(edit_name.text.toString(),
                        edit_account.text.toString(),
                        edit_code.text.toString()))
                val activity: BaseActivity = this@ZFBSettingActivity
                activity.showProgressDialog()
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // drop the response once the user has left this screen
                            if (commonX.currentActivity != activity) {
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({ response ->
                            if (response.is_guest) {
                                ToastUtil.toast(response.message, activity)
                                commonX.loginForwardActivity = activity
                                AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java,
                                        arrayOf("action" to "logout"))
                                if (activity !is HomeActivity) {
                                    activity.finish()
                                }
                                return@subscribe
                            }
                            if (response.status) {
                                if (response.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                if (commonX.currentActivity == activity) {
                                    activity.hideErrorPage()
                                    // Success uses the ToastUtil from com.example.lib_base instead
                                    // of the imported one, then closes the screen.
                                    com.example.lib_base.util.ToastUtil.toast(getString(R.string.change_ok),
                                            this@ZFBSettingActivity)
                                    finish()
                                }
                            } else {
                                // Same one-shot no_toast suppression as in the code request.
                                if (activity is SuperSearchActivity && state.isSearch || activity.no_toast) {
                                    activity.no_toast = false
                                } else {
                                    ToastUtil.toast(response.message, activity)
                                }
                            }
                            activity.dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        }, { e ->
                            activity.dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            // Same error handling as the code request: no toast for the sentinel
                            // message, net_error for a null message.
                            if (e.message != "当前界面已改变") {
                                ToastUtil.toast(if (e.message == null) activity.getString(R.string.net_error) else e.message!!,
                                        activity)
                            }
                            (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        }).addInList(activity.subscriptionList)
            }
        }
    }

    override fun onDestroy() {
        // The timer is cancelled before super.onDestroy so it cannot keep ticking onto text_code
        // after the screen is gone.
        countDown?.cancel()
        super.onDestroy()
    }
}
