/*
 * Lets a user change the account phone number in two steps: request a verification code for the
 * typed number, then send the number together with that code. initEvent attaches three click
 * handlers (back, code request and submit), and all three share one 500 ms click gate kept in
 * ViewX, so an accepted click on any of them briefly blocks the others. Each network call runs on
 * the IO scheduler and delivers on the main thread. A response that arrives after another screen
 * has become current is sent down the error path. A successful code request calls countDown(60) on
 * the code button and keeps the returned timer in the countDown field, which onDestroy cancels.
 */
package com.bridenex.agentx.ui.activity

import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.base.countDown
import com.priremex.app.source.APIs
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.errorShakeAnimation
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * content_layout_id defaults to the phone-change layout, and initEvent expects every id it looks
 * up below to exist in that layout.
 */
class PhoneActivity(override var content_layout_id: Int = R.layout.activity_phone) : BaseActivity() {
    /**
     * super.initEvent runs before any handler is attached. The handlers look their views up again
     * with findViewById when clicked instead of keeping references.
     */
    override fun initEvent() {
        super.initEvent()
        val image_back = findViewById<ImageView>(R.id.image_back);
        image_back.onClick {
            // ignore clicks that follow the previous one within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                // The gate reads and writes the shared ViewX.touchTime. For example, if a code tap
                // is stamped at 1000 ms, a back tap at 1300 ms gives 300, which is below 500, so
                // it is ignored; a back tap at 1600 ms passes. Only accepted clicks restamp the
                // time, so ignored taps do not lengthen the wait.
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime);
                ViewX.touchViewId = image_back.id;
                ViewX.touchTime = System.currentTimeMillis();
                finish();
            }
        };
        val button_code = findViewById<TextView>(R.id.button_code);
        button_code.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime);
                ViewX.touchViewId = button_code.id;
                ViewX.touchTime = System.currentTimeMillis();
                // A code is requested only while the button label lacks the character checked
                // here. Once the label contains it, taps still pass the click gate but do nothing.
                if (!findViewById<TextView>(R.id.button_code).text.contains("秒")){
                    val edit_phone = findViewById<EditText>(R.id.edit_phone);
                    // Empty or whitespace-only input shakes the field and shows a toast instead of
                    // calling the server.
                    if (edit_phone.text.isNullOrBlank()) {
                        edit_phone.errorShakeAnimation();
                        Toast.makeText(this@PhoneActivity, null, Toast.LENGTH_SHORT).apply { this.setText("请输入手机号") }.show();
                    }else{
                        // The activity is captured so the callbacks can compare it with
                        // commonX.currentActivity and use it for toasts and navigation.
                        val activity: BaseActivity = this@PhoneActivity;
                        api
                                .getChangePhoneVerifyCode(findViewById<EditText>(R.id.edit_phone).text.toString().trim())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext {
                                    // drop the response once the user has left this screen
                                    if (commonX.currentActivity != activity) {
                                        // This Throwable skips the success callback and reaches
                                        // the error callback. There, the when branch matches this
                                        // exact message and does nothing beyond the shared
                                        // cleanup, so a response for a screen that is no longer
                                        // current shows no toast.
                                        throw Throwable("当前界面已改变");
                                    }
                                }
                                .subscribe({ response ->
                                    if (response.is_guest) {
                                        // Of the guest responses, only this exact message is shown
                                        // to the user; any other message is dropped.
                                        if (response.message == "此账号已在其他设备登录") {
                                            Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { this.setText(response.message) }.show();
                                        }
                                        // The guest branch never looks at status. It stores this
                                        // activity in commonX.loginForwardActivity and opens
                                        // YuFaDanReLoginActivity with the extra action set to
                                        // logout.
                                        commonX.loginForwardActivity = activity;
                                        AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"));
                                        // activity is always this PhoneActivity here, so the check
                                        // decides whether the screen finishes after opening the
                                        // relogin screen.
                                        if (activity !is HomeActivity) {
                                            activity.finish();
                                        }
                                    } else {
                                        if (response.status) {
                                            // A null data value is only logged. Success is decided
                                            // by status alone.
                                            if (response.data == null) {
                                                NLog.e("okhttp:data is null");
                                            }
                                            NLog.e("okhttp_sucess", "已成功解析data——" + response.data);
                                            if (commonX.currentActivity == activity) {
                                                // currentActivity is checked again before the timer
                                                // starts, and the new timer replaces whatever
                                                // countDown held before.
                                                countDown = findViewById<TextView>(R.id.button_code).countDown(60);
                                            }
                                        } else {
                                            // && binds tighter than ||, so the condition reads as
                                            // (SuperSearchActivity and isSearch) or no_toast.
                                            // Resetting no_toast limits the suppression to a
                                            // single failed response.
                                            if (activity is SuperSearchActivity && activity.isSearch || activity.no_toast) {
                                                activity.no_toast = false;
                                            } else {
                                                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { this.setText(response.message) }.show();
                                            }
                                        }
                                        // This cleanup runs for both status outcomes of a
                                        // non-guest response. It dismisses the progress view,
                                        // posts ActionStopRefresh on MagicBus and turns off the
                                        // swipe spinner.
                                        ProgressView.dismissProgress();
                                        MagicBus.post(ActionStopRefresh());
                                        // The id comes from another package's R. If this layout
                                        // has no such view, or the view is not a
                                        // SwipeRefreshLayout, the as? cast yields null and the
                                        // assignment is skipped.
                                        val view = activity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns);
                                        (view as? SwipeRefreshLayout)?.isRefreshing = false;
                                    }
                                }, { e ->
                                    ProgressView.dismissProgress();
                                    // The error callback repeats the progress and refresh cleanup
                                    // for every failure, including the stale-screen Throwable.
                                    MagicBus.post(ActionStopRefresh());
                                    NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause);
                                    // Any message containing the host-resolve text gets the
                                    // network toast; all other messages fall through to the when
                                    // below.
                                    if (e.message?.contains("Unable to resolve host") == true) {
                                        Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { this.setText("网络不顺畅，请稍后重试") }.show();
                                    } else {
                                        when (e.message) {
                                            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                                                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { this.setText("网络不顺畅，请稍后重试") }.show();
                                            }
                                            "当前界面已改变" -> {
                                            }
                                            else -> {
                                                // Unmatched errors are logged with their message and
                                                // get the same generic network toast.
                                                Log.e("网络故障", e.message.toString());
                                                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { this.setText("网络不顺畅，请稍后重试") }.show();
                                            }
                                        }
                                        val view = activity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns);
                                        (view as? SwipeRefreshLayout)?.isRefreshing = false;
                                    }
                                })
                                .addInList(activity.subscriptionList);
                    }
                }
            }
        };
        // The submit handler goes through the same click gate, then checks the phone field before
        // the code field, so an empty phone is reported first.
        val button = findViewById<Button>(R.id.button);
        button.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime);
                ViewX.touchViewId = button.id;
                ViewX.touchTime = System.currentTimeMillis();
                val edit_phone = findViewById<EditText>(R.id.edit_phone);
                if (edit_phone.text.isNullOrBlank()) {
                    edit_phone.errorShakeAnimation();
                    Toast.makeText(this@PhoneActivity, null, Toast.LENGTH_SHORT).apply { this.setText("请输入手机号") }.show();
                }else{
                    val edit_code = findViewById<EditText>(R.id.edit_code);
                    if (edit_code.text.isNullOrBlank()) {
                        edit_code.errorShakeAnimation();
                        Toast.makeText(this@PhoneActivity, null, Toast.LENGTH_SHORT).apply { this.setText("请输入验证码") }.show();
                    } else{
                        val activity: BaseActivity = this@PhoneActivity;
                        // The phone number is trimmed, but the code is sent exactly as typed; both
                        // go into APIs.ChangePhoneBody. The response goes through the same
                        // stale-screen check and the same guest and failure handling as the code
                        // request.
                        api.changePhone(APIs.ChangePhoneBody(findViewById<EditText>(R.id.edit_phone).text.toString().trim(), findViewById<EditText>(R.id.edit_code).text.toString()))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext {
                                    // drop the response once the user has left this screen
                                    if (commonX.currentActivity != activity) {
                                        throw Throwable("当前界面已改变");
                                    }
                                }
                                .subscribe({ response ->
                                    if (response.is_guest) {
                                        if (response.message == "此账号已在其他设备登录") {
                                            Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { this.setText(response.message) }.show();
                                        }
                                        commonX.loginForwardActivity = activity;
                                        AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"));
                                        if (activity !is HomeActivity) {
                                            activity.finish();
                                        }
                                    } else {
                                        if (response.status) {
                                            if (response.data == null) {
                                                NLog.e("okhttp:data is null");
                                            }
                                            NLog.e("okhttp_sucess", "已成功解析data——" + response.data);
                                            if (commonX.currentActivity == activity) {
                                                // On success, and only while this screen is still
                                                // current, a confirmation toast is shown and the
                                                // activity finishes.
                                                Toast.makeText(this@PhoneActivity, null, Toast.LENGTH_SHORT).also {
                                                    it.setText("修改成功")
                                                }.show();
                                                finish();
                                            }
                                        } else {
                                            if (activity is SuperSearchActivity && activity.isSearch || activity.no_toast) {
                                                activity.no_toast = false;
                                            } else {
                                                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { this.setText(response.message) }.show();
                                            }
                                        }
                                        ProgressView.dismissProgress();
                                        MagicBus.post(ActionStopRefresh());
                                        val view = activity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns);
                                        (view as? SwipeRefreshLayout)?.isRefreshing = false;
                                    }
                                }, { e ->
                                    ProgressView.dismissProgress();
                                    MagicBus.post(ActionStopRefresh());
                                    NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause);
                                    if (e.message?.contains("Unable to resolve host") == true) {
                                        Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { this.setText("网络不顺畅，请稍后重试") }.show();
                                    } else {
                                        when (e.message) {
                                            "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                                                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { this.setText("网络不顺畅，请稍后重试") }.show();
                                            }
                                            "当前界面已改变" -> {
                                            }
                                            else -> {
                                                Log.e("网络故障", e.message.toString());
                                                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { this.setText("网络不顺畅，请稍后重试") }.show();
                                            }
                                        }
                                        val view = activity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns);
                                        (view as? SwipeRefreshLayout)?.isRefreshing = false;
                                    }
                                })
                                .addInList(activity.subscriptionList);
                    }
                }
            }
        };
    }

    /**
     * Holds the timer returned by countDown(60). It stays null until a code request succeeds, and
     * each later success replaces it.
     */
    var countDown: CountDownTimer?=null;
    /**
     * The stored timer is cancelled before super.onDestroy. The ?. call covers a screen that
     * closes before any code request has succeeded.
     */
    override fun onDestroy() {
        countDown?.cancel();
        super.onDestroy()
    }
}
