/*
 * Lets the user replace their phone number in two steps: the code button asks the server to send a
 * verification code to the entered number and then starts a 60-second countdown on itself, and the
 * submit button sends the number and code together, shows a success toast and closes the screen.
 * Both requests run on the io scheduler and deliver on the main thread, and a response is ignored
 * if another activity has become current by then. A guest response sends the user to the relogin
 * screen with a logout action. All three click handlers share the ViewX.touchTime debounce, so an
 * accepted click on any of them blocks the others for one second. The timer held in countDown is
 * cancelled in onDestroy.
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
import kotlinx.android.synthetic.main.activity_phone.*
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
import com.example.lib_base.util.ToastUtil as BaseToastUtil

/**
 * The layout is chosen by overriding content_layout_id with R.layout.activity_phone as its default
 * value.
 */
class PhoneActivity(override var content_layout_id: Int = R.layout.activity_phone) : BaseActivity() {

    override fun initEvent() {
        super.initEvent()
        // Clicks within one second of the previous click are ignored
        image_back.onClick {
            // The timestamp is global to ViewX, so a tap on back 300 ms after an accepted tap on
            // either button is dropped too.
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = image_back.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }


        // Requests a verification code for the typed number.
        button_code.onClick {
            // Rejected clicks return before touchTime is updated, so the one-second window always
            // counts from the last accepted click. For example, clicks at 0, 600 and 1100 ms leave
            // only the first and last accepted.
            if (System.currentTimeMillis() - ViewX.touchTime < 1000)
                return@onClick
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = button_code.id
            ViewX.touchTime = System.currentTimeMillis()

            // The countdown is still running
            if (button_code.text.contains("秒"))
                return@onClick

            // A blank or whitespace-only number shakes the field and shows a toast instead of
            // sending anything.
            if (edit_phone.text.isNullOrBlank()) {
                edit_phone.errorShakeAnimation()
                BaseToastUtil.toast(getString(R.string.input_phone), this@PhoneActivity)
            } else {
                val mobile = edit_phone.text.toString()
                val observable = api.getChangePhoneVerifyCode(mobile.trim())
                val activity: BaseActivity = this@PhoneActivity
                // The progress dialog opened here is dismissed in the status branches and in the
                // error consumer.
                activity.showProgressDialog()
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // If the user has left this screen, throwing here sends the stream to
                            // the error consumer with this exact message, which that consumer
                            // compares against so it shows no toast.
                            if (commonX.currentActivity != activity)
                                throw Throwable("当前界面已改变")
                        }
                        .subscribe({
                            // A guest response remembers this activity as loginForwardActivity,
                            // opens the relogin screen with action=logout and finishes this
                            // screen; the return leaves the dismiss and refresh steps below unrun.
                            if (it.is_guest) {
                                ToastUtil.toast(it.message, activity)
                                commonX.loginForwardActivity = activity
                                AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf<Pair<String, Any?>>("action" to "logout"))
                                if (activity !is HomeActivity)
                                    activity.finish()
                                return@subscribe
                            }
                            if (it.status) {
                                if (it.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                // Checks again that this screen is current before touching its
                                // views.
                                if (commonX.currentActivity == activity) {
                                    activity.hideErrorPage()
                                    val data = it.data
                                    // The returned timer is kept in the field so onDestroy can
                                    // cancel it; while it runs, the button text holds the
                                    // character tested by the countdown check above.
                                    countDown = button_code.countDown(60)
                                }

                            } else {
                                // When no_toast is set the failure message is silenced, and the
                                // flag is cleared, so it silences one response only.
                                if (!(activity is SuperSearchActivity && state.isSearch() || activity.no_toast))
                                    ToastUtil.toast(it.message, activity)
                                else
                                    activity.no_toast = false
                            }
                            // Runs after both a successful and a failed status, stopping the
                            // progress dialog and any pull-to-refresh spinner.
                            activity.dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            (activity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                        }, {
                            activity.dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            // A throwable with a null message falls back to the net_error string.
                            if (it.message != "当前界面已改变")
                                ToastUtil.toast(if (it.message == null) activity.getString(R.string.net_error) else it.message!!, activity)
                            (activity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                        }).addInList(activity.subscriptionList)
            }
        }

        // Submits the new number together with the received code.
        button.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime < 1000)
                return@onClick
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = button.id
            ViewX.touchTime = System.currentTimeMillis()

            // Fields are checked in order, phone first and then code, so only the first empty one
            // is shaken and reported.
            if (edit_phone.text.isNullOrBlank()) {
                edit_phone.errorShakeAnimation()
                BaseToastUtil.toast(getString(R.string.input_phone), this@PhoneActivity)
            } else if (edit_code.text.isNullOrBlank()) {
                edit_code.errorShakeAnimation()
                BaseToastUtil.toast(getString(R.string.please_input_code), this@PhoneActivity)
            } else {
                // The number is trimmed as in the code request, while the code is sent exactly as
                // typed.
                val mobile = edit_phone.text.toString().trim()
                val code = edit_code.text.toString()
                val observable = api.changePhone(APIs.ChangePhoneBody(mobile, code))
                val activity: BaseActivity = this@PhoneActivity
                activity.showProgressDialog()
                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            if (commonX.currentActivity != activity)
                                throw Throwable("当前界面已改变")
                        }
                        .subscribe({
                            if (it.is_guest) {
                                ToastUtil.toast(it.message, activity)
                                commonX.loginForwardActivity = activity
                                AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf<Pair<String, Any?>>("action" to "logout"))
                                if (activity !is HomeActivity)
                                    activity.finish()
                                return@subscribe
                            }
                            if (it.status) {
                                if (it.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                // Only while this screen is still current does a success show
                                // change_ok and close it.
                                if (commonX.currentActivity == activity) {
                                    activity.hideErrorPage()
                                    val data = it.data
                                    BaseToastUtil.toast(this@PhoneActivity.getString(R.string.change_ok), this@PhoneActivity)
                                    this@PhoneActivity.finish()
                                }

                            } else {
                                if (!(activity is SuperSearchActivity && state.isSearch() || activity.no_toast))
                                    ToastUtil.toast(it.message, activity)
                                else
                                    activity.no_toast = false
                            }
                            activity.dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            (activity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                        }, {
                            activity.dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            if (it.message != "当前界面已改变")
                                ToastUtil.toast(if (it.message == null) activity.getString(R.string.net_error) else it.message!!, activity)
                            (activity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                        }).addInList(activity.subscriptionList)
            }
        }
    }

    /**
     * Null until a code request succeeds; each later success replaces it with the new timer.
     */
    var countDown: CountDownTimer? = null

    override fun onDestroy() {
        // Cancelling first stops the timer from going on to update button_code after the activity
        // is gone.
        countDown?.cancel()
        super.onDestroy()
    }
}
