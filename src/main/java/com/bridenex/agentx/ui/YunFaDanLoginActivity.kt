/*
 * Drives the login screen: it asks for storage and notification permissions, toggles password
 * visibility, validates the phone and password fields and sends the login request through an
 * RxJava chain. A non-guest response with status true and data resets the push tags, stores the
 * profile in state, sets NetSource.token and opens HomeActivity, while a guest response goes to
 * the relogin screen. The chain runs on the io scheduler, delivers on the main thread and turns
 * any response into a silent error if commonX.currentActivity is no longer this screen. The login
 * button and both text links share ViewX.touchTime as one debounce clock.
 */
package com.bridenex.agentx.ui

import android.content.Intent
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.jpush.android.api.JPushInterface
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionLogout
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.bridenex.agentx.ui.activity.ForgetPwdActivity
import com.bridenex.agentx.ui.activity.PartnerActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.DoubleClickExitApp
import sen.yuan.magic.magic_core.app_module.PermissionManager
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * content_layout_id defaults to the login layout and can be overridden through the constructor
 * property.
 */
class YunFaDanLoginActivity(override var content_layout_id: Int = R.layout.activity_login) : BaseActivity() {

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Grant results are passed on to PermissionManager, which started the requests in
        // initData.
        PermissionManager.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun initData() {
        super.initData()
        // Both permission prompts start here, and their outcomes come back through
        // onRequestPermissionsResult above.
        PermissionManager.verifyStoragePermissions(this)
        PermissionManager.verifyNotificationPermissions(this)
    }

    override fun initView() {
        super.initView()

        setStatusBar(true)
    }

    override fun initEvent() {
        super.initEvent()

        // The guest branch below passes this same extra to YuFaDanReLoginActivity; here it makes
        // the login screen post ActionLogout on MagicBus before any view is wired.
        if (intent.getStringExtra("action") == "logout") {
            NLog.e("login_activity","1")
            MagicBus.post(ActionLogout())
        }

        val imageHidePassword = findViewById<ImageView>(R.id.image_hide_password)
        val editPassword = findViewById<EditText>(R.id.edit_password)
        val editPhone = findViewById<EditText>(R.id.edit_phone)
        val showIconResourceID = R.mipmap.dlmm3
        val hideIconResourceID = R.mipmap.dl_mm2
        imageHidePassword.onClick {
            // The tag holds the current visibility state, and an untagged view is handled like
            // show-next, so the first tap reveals the password.
            if (imageHidePassword.tag == "hide") {
                imageHidePassword.setImageResource(showIconResourceID)
                imageHidePassword.tag = "show"
                // The input type switches between two fixed values paired with the show and hide
                // icons, and resetting the selection keeps the cursor after the last character.
                editPassword.inputType = 145
                editPassword.setSelection(editPassword.length())
            } else if (imageHidePassword.tag == "show") {
                imageHidePassword.setImageResource(hideIconResourceID)
                imageHidePassword.tag = "hide"
                editPassword.inputType = 129
                editPassword.setSelection(editPassword.length())
            } else {
                imageHidePassword.setImageResource(showIconResourceID)
                imageHidePassword.tag = "show"
                editPassword.inputType = 145
                editPassword.setSelection(editPassword.length())
            }
        }

        // The screen is captured as a BaseActivity so the lambdas below can compare it with
        // commonX.currentActivity and reach no_toast and subscriptionList.
        val activity: BaseActivity = this
        val loginButton = this.findViewById<Button>(R.id.login_button)
        loginButton.onClick {
            // Ignore taps that come within 500 ms of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // Stamping touchTime also blocks the other two debounced views: a login tap at
                // t=1000 makes a forgot-password tap at t=1300 fail the check, since 300 < 500.
                ViewX.touchViewId = loginButton.id
                ViewX.touchTime = System.currentTimeMillis()
                // Checks run in order and stop at the first failure: blank phone, blank password,
                // a password under 6 characters, then the phone's length and prefix. For example,
                // phone 12345 with password abcdef passes the first three and gets the format
                // toast.
                if (editPhone.text.isNullOrBlank()) {
                    Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { setText("请输入手机号"); show() }
                } else if (editPassword.text.isNullOrBlank()) {
                    Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { setText("请输入密码"); show() }
                } else if (editPassword.text.length < 6) {
                    Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { setText("密码不能小于6"); show() }
                } else if (editPhone.text.length != 11 ||
                        !editPhone.text.startsWith("1")) {
                    Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { setText("请输入正确格式的手机号"); show() }
                } else {
                    ProgressView.showProgress(activity)
                    // The response is held back 300 ms, the request runs on the io scheduler and
                    // results arrive on the main thread, where the callbacks touch views and show
                    // toasts.
                    api.login(APIs.LoginBody(editPhone.text.toString(), editPassword.text.toString()))
                            .delay(300, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                // Throwing here sends a late response to the error callback, which
                                // matches this same message and shows no toast.
                                if (commonX.currentActivity != activity) {
                                    throw Throwable("当前界面已改变")
                                }
                            }
                            .subscribe({
                                // A guest response never reaches the token handling: it records
                                // this screen in commonX.loginForwardActivity and opens
                                // YuFaDanReLoginActivity with action logout, and it shows a toast
                                // only when the message equals the other-device text.
                                if (it.is_guest) {
                                    if (it.message == "此账号已在其他设备登录") {
                                        Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { setText(it.message); show() }
                                    }
                                    commonX.loginForwardActivity = activity
                                    startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                    if (activity !is HomeActivity) {
                                        finish()
                                    }
                                    return@subscribe
                                } else {
                                    // A status of false means the login was rejected, while a null
                                    // data with status true is only logged and leaves the user on
                                    // this screen.
                                    if (it.status) {
                                        val data = it.data
                                        if (data == null) {
                                            NLog.e("okhttp:data is null")
                                        }
                                        NLog.e("okhttp_sucess", "已成功解析data——${data}")
                                        if (commonX.currentActivity == activity) {
                                            if (data != null) {

                                                // Existing push tags are cleared and replaced with
                                                // data.tags, and each call uses sequence 0.
                                                JPushInterface.cleanTags(this@YunFaDanLoginActivity, 0)
                                                JPushInterface.setTags(this@YunFaDanLoginActivity, 0, data.tags)
                                                NLog.e("tags_", JPushInterface.getAllTags(this@YunFaDanLoginActivity, 0))
                                                // The profile and token are stored before
                                                // HomeActivity is started.
                                                state.userProfileData = data
                                                NetSource.token = data.token

                                                startActivity(Intent(this@YunFaDanLoginActivity, HomeActivity::class.java))
                                            }
                                        }
                                    } else {
                                        // A rejected login's message is suppressed when the screen
                                        // is a SuperSearchActivity in search mode or has no_toast
                                        // set, and no_toast is then reset to false, so only one
                                        // message is skipped.
                                        if (activity is SuperSearchActivity && activity.isSearch
                                                || activity.no_toast) {
                                            activity.no_toast = false
                                        } else Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { setText(it.message); show() }
                                    }
                                }

                                ProgressView.dismissProgress()
                                // The safe cast below makes the refresh reset a no-op when the
                                // screen has no SwipeRefreshLayout under that id.
                                MagicBus.post(ActionStopRefresh())
                                (activity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false

                            }, {
                                // Every error, including the screen-changed throw, first clears
                                // the progress overlay and posts ActionStopRefresh, then picks a
                                // toast by its message text.
                                ProgressView.dismissProgress()
                                MagicBus.post(ActionStopRefresh())
                                NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")

                                when {
                                    // Any message containing the host-resolution text takes this
                                    // branch first, so it shows the network toast and returns
                                    // before the refresh reset at the end.
                                    it.message?.contains("Unable to resolve host") == true -> {
                                        Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试"); show() }
                                        return@subscribe
                                    }
                                    // Response arrived after the screen changed; nothing to show
                                    it.message == "当前界面已改变" -> {
                                    }
                                    it.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试"); show() }
                                    else -> {
                                        // Other failures are logged, with an empty string standing
                                        // in for a null message, and get the same network toast.
                                        Log.e("网络故障", it.message ?: "")
                                        Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试"); show() }
                                    }
                                }

                                (activity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                            }
                            )
                            .addInList(activity.subscriptionList)
                }

            }
        }

        val textApplyPartner = this.findViewById<TextView>(R.id.text_apply_partner)
        textApplyPartner.onClick {
                // This uses the same 500 ms shared-clock check as the login button before opening
                // PartnerActivity.
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = textApplyPartner.id
                    ViewX.touchTime = System.currentTimeMillis()
                    startActivity<PartnerActivity>()
                }
        }

        val textForgetPassword = this.findViewById<TextView>(R.id.text_forget_password)
        textForgetPassword.onClick {
                // This uses the same shared debounce before opening ForgetPwdActivity, so a tap
                // here within 500 ms of a login or partner tap is ignored.
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = textForgetPassword.id
                    ViewX.touchTime = System.currentTimeMillis()
                    startActivity<ForgetPwdActivity>()
                }
        }

    }

    /**
     * DoubleClickExitApp returns a nullable Boolean: a non-null value is returned as is, and null
     * falls back to the default key handling.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return DoubleClickExitApp.doubleClickExitApp(keyCode) ?: super.onKeyUp(keyCode, event)
    }
}
