/*
 * Lets the user change their password. A back button closes the screen. A submit button checks
 * three input fields, then sends the old and new password through api.changePassword. Both click
 * handlers share one debounce in ViewX.touchTime, so a click on either one within a second of the
 * last accepted click is ignored. The request runs on an IO thread and its result is handled on
 * the main thread: a guest result leads to re-login, success shows a toast and closes the screen,
 * and failure shows the server message.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import kotlinx.android.synthetic.main.activity_password.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.game.rxhttp.ToastUtil as HttpToastUtil

/**
 * The layout id is a constructor parameter with a default value, and it supplies activity_password
 * as BaseActivity's content_layout_id.
 */
class PasswordActivity(override var content_layout_id: Int = R.layout.activity_password) : BaseActivity() {
    override fun initEvent() {
        super.initEvent()
        image_back.onClick {
            // 防止重复点击：距上次点击不足 1 秒时忽略
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // touchTime is updated only when a click is accepted, so the one-second window
                // runs from the last accepted click, not from the last tap.
                ViewX.touchViewId = image_back.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }
        button.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = button.id
                ViewX.touchTime = System.currentTimeMillis()
                //修改密码请求
                val oldPwd = edit_origin_password.text.toString().trim()
                val newPwd = edit_new_password.text.toString().trim()
                val confirmPwd = edit_confirm_new_password.text.toString().trim()
                // The checks run in order and stop at the first failure, so only one toast
                // appears. For example, an empty old password together with a short new password
                // shows only the old-password prompt.
                if (oldPwd.isEmpty()) {
                    ToastUtil.toast(getString(R.string.please_input_old_pwd), this@PasswordActivity)
                } else if (newPwd.isEmpty()) {
                    ToastUtil.toast(getString(R.string.please_input_new_pwd), this@PasswordActivity)
                } else if (confirmPwd.isEmpty()) {
                    ToastUtil.toast(getString(R.string.please_input_new_pwd_again), this@PasswordActivity)
                } else if (newPwd.length < 6) {
                    ToastUtil.toast(getString(R.string.pwd_6_at_least), this@PasswordActivity)
                } else if (newPwd != confirmPwd) {
                    ToastUtil.toast(getString(R.string.pwd_confirm_error), this@PasswordActivity)

                } else {
                    val response = api.changePassword(APIs.ChangePasswordBody(oldPwd, newPwd))
                    val activity: BaseActivity = this@PasswordActivity
                    // The dialog is dismissed in the error callback and after a non-guest result.
                    activity.showProgressDialog()
                    response.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                // 界面已切换时中断，交由错误回调处理
                                if (commonX.currentActivity != activity) {
                                    // The error callback below compares against this exact text to
                                    // skip its toast, so the two strings must stay identical.
                                    throw Throwable("当前界面已改变")
                                }
                            }
                            .subscribe({ result ->
                                if (result.is_guest) {
                                    // Records this screen in commonX.loginForwardActivity, then
                                    // opens YuFaDanReLoginActivity with action set to logout,
                                    // closing this screen unless it is a HomeActivity.
                                    HttpToastUtil.toast(result.message, activity)
                                    commonX.loginForwardActivity = activity
                                    AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java,
                                            arrayOf("action" to "logout"))
                                    if (activity !is HomeActivity) {
                                        activity.finish()
                                    }
                                } else {
                                    if (result.status) {
                                        if (result.data == null) {
                                            NLog.e("okhttp:data is null")
                                        }
                                        // The screen closes only if it is still the current
                                        // activity when the success result arrives.
                                        if (commonX.currentActivity == activity) {
                                            activity.hideErrorPage()
                                            ToastUtil.toast(getString(R.string.change_ok), this@PasswordActivity)
                                            finish()
                                        }
                                    } else {
                                        // When no_toast is set, one failure toast is skipped and
                                        // the flag is cleared, so the next failure shows its
                                        // message again.
                                        if (activity is SuperSearchActivity && state.isSearch || activity.no_toast) {
                                            activity.no_toast = false
                                        } else {
                                            HttpToastUtil.toast(result.message, activity)
                                        }
                                    }
                                    activity.dismissProgressDialog()
                                    MagicBus.post(ActionStopRefresh())
                                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                                }
                            }, { e ->
                                activity.dismissProgressDialog()
                                MagicBus.post(ActionStopRefresh())
                                if (e.message != "当前界面已改变") {
                                    // A Throwable without a message falls back to the net_error
                                    // string.
                                    HttpToastUtil.toast(if (e.message == null) activity.getString(R.string.net_error) else e.message!!, activity)
                                }
                                (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            })
                            .addInList(activity.subscriptionList)
                }
            }
        }
    }


}
