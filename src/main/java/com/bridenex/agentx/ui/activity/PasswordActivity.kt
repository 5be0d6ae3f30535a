/*
 * Lets the user change their password: the back image closes the screen, and the button checks
 * three input fields before calling api.changePassword on an IO thread and handling the reply on
 * the main thread. Both click handlers share ViewX.touchTime as a 500 ms guard against repeated
 * clicks. A guest reply opens the relogin screen, a successful reply shows a toast and closes the
 * screen, and a failed reply shows the server message. Stream errors show a network toast. The
 * subscription is added to self.subscriptionList.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.APIs
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import kotlinx.android.synthetic.main.activity_password.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PasswordActivity(override var content_layout_id: Int = R.layout.activity_password) : BaseActivity() {
    override fun initEvent() {
        super.initEvent()
        // self is the activity typed as BaseActivity; the reply handlers compare it with
        // commonX.currentActivity and run the is-checks on it.
        val self: BaseActivity = this
        image_back.onClick {
            // ignore repeated clicks within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                // touchTime is shared with the button handler, so tapping back and then the button
                // within 500 ms drops the second tap.
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = image_back.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }

        button.onClick {
            // Example: with touchTime at 1000, a tap at 1300 gives 300 and is ignored; a tap at
            // 1600 passes and moves touchTime to 1600.
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = button.id
                ViewX.touchTime = System.currentTimeMillis()

                // Trimming makes spaces-only input count as empty and keeps outer spaces out of
                // the password.
                val origin_password = edit_origin_password.text.toString().trim()
                val new_password = edit_new_password.text.toString().trim()
                val confirm_password = edit_confirm_new_password.text.toString().trim()
                // The checks run in order, and the first failure shows its toast and returns
                // without sending any request.
                if (origin_password.isEmpty()) {
                    self.toast("请输入原密码")
                    return@onClick
                }
                if (new_password.isEmpty()) {
                    self.toast("请输入新密码")
                    return@onClick
                }
                if (confirm_password.isEmpty()) {
                    self.toast("请再次输入新密码")
                    return@onClick
                }
                // Length is measured after trimming: "12345" is rejected and "123456" passes on to
                // the match check.
                if (new_password.length < 6) {
                    self.toast("密码不能小于6")
                    return@onClick
                }
                if (new_password != confirm_password) {
                    self.toast("新密码与确认新密码不一致")
                    return@onClick
                }

                // Only the old and new passwords are sent; the confirmation is checked locally.
                val subscription = api.changePassword(APIs.ChangePasswordBody(origin_password, new_password))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // If another screen is now current, the throw sends the reply to the
                            // error handler, whose when branch for this message shows nothing.
                            if (commonX.currentActivity != self) throw Throwable("当前界面已改变")
                        }
                        .subscribe({
                            // The guest case is checked before status and returns early, so the
                            // progress dismissal and refresh stop below are skipped.
                            if (it.is_guest) {
                                if (it.message == "此账号已在其他设备登录") {
                                    self.toast(it.message)
                                }
                                commonX.loginForwardActivity = self
                                self.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                if (self !is HomeActivity) {
                                    self.finish()
                                }
                                return@subscribe
                            }
                            // Success closes the screen only while it is still the current
                            // activity.
                            if (it.status) {
                                if (it.data == null) NLog.e("okhttp:data is null")
                                NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                                if (commonX.currentActivity == self) {
                                    val data = it.data
                                    self.toast("修改成功")
                                    finish()
                                }
                            } else {
                                // The toast is held back while a SuperSearchActivity is searching
                                // or when no_toast is set; the else branch clears no_toast, so it
                                // silences only one reply.
                                if (!(self is SuperSearchActivity && self.isSearch()) && !self.no_toast) self.toast(it.message)
                                else self.no_toast = false
                                if (commonX.currentActivity == self) {
                                }
                            }
                            // Runs after both success and failure replies to clear the progress
                            // view and signal listeners to stop refreshing.
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())
                            (self.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                        }, {
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())
                            NLog.e("okhttp_big_error", it?.message + "——原因：" + it?.cause)
                            // Any message containing "Unable to resolve host" is handled here and
                            // returns before the when.
                            if (it?.message?.contains("Unable to resolve host") == true) {
                                self.toast("网络不顺畅，请稍后重试")
                                return@subscribe
                            }
                            // The screen-changed message stays silent; every other message is
                            // logged and shows the network toast.
                            when (it.message) {
                                "当前界面已改变" -> {
                                }
                                "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                                    self.toast("网络不顺畅，请稍后重试")
                                }
                                else -> {
                                    Log.e("网络故障", it.message.toString())
                                    self.toast("网络不顺畅，请稍后重试")
                                }
                            }
                            (self.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                        })
                // Keeping the subscription in self.subscriptionList ties it to this activity.
                subscription.addInList(self.subscriptionList)
            }
        }
    }

}
