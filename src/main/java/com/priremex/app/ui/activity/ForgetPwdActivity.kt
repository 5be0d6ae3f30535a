/*
 * Handles the forgot-password screen: a tap on the commit button is debounced, the phone number is
 * validated, and then api.findPwd is called with it. The request runs on an IO thread and its
 * result arrives on the main thread. A guest response sends the user to the re-login screen. Other
 * responses show a toast, then hide the progress dialog and stop any refresh indicator. The
 * subscription is added to the activity's subscriptionList.
 */
package com.priremex.app.ui.activity

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.game.rxhttp.ToastUtil as RxToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import kotlinx.android.synthetic.main.activity_forget_pwd.*

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ForgetPwdActivity(override var content_layout_id: Int = R.layout.activity_forget_pwd) : BaseActivity() {

    override fun initView() {
        super.initView()
        setStatusBar(true)
    }

    override fun initEvent() {
        super.initEvent()
        tv_commit.onClick {
            // ignore clicks that come within a second of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // touchTime and touchViewId live on ViewX, not on this activity, so the timestamp
                // stored here is what the next tap is measured against.
                ViewX.touchViewId = tv_commit.id
                ViewX.touchTime = System.currentTimeMillis()
                // A blank number is rejected first, so checkPhone only ever sees non-blank text.
                if (ed_phone.text.isNullOrBlank()) {
                    ToastUtil.toast(getString(R.string.input_phone), this@ForgetPwdActivity)
                } else if (!checkPhone(ed_phone.text.toString())) {
                    ToastUtil.toast("请输入正确格式的手机号", this@ForgetPwdActivity)
                } else {
                    // The activity is captured as a BaseActivity so the callbacks can compare it
                    // with commonX.currentActivity.
                    val thisActivity: BaseActivity = this@ForgetPwdActivity
                    val observable = api.findPwd(ed_phone.text.toString())
                    thisActivity.showProgressDialog()
                    // The Throwable thrown in doOnNext skips the success handler and goes to the
                    // error handler, which recognises it by its message.
                    observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // drop the response if the user has left this screen
                            if (commonX.currentActivity != thisActivity) {
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({ response ->
                            if (response.is_guest) {
                                RxToastUtil.toast(response.message, thisActivity)
                                commonX.loginForwardActivity = thisActivity
                                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                if (thisActivity !is HomeActivity) {
                                    thisActivity.finish()
                                }
                                return@subscribe
                            }
                            if (response.status) {
                                if (response.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                // The success toast is shown only if this screen is still the
                                // current activity.
                                if (commonX.currentActivity == thisActivity) {
                                    thisActivity.hideErrorPage()
                                    response.data
                                    ToastUtil.toast(getString(R.string.send_again_tip), this@ForgetPwdActivity)
                                }
                            } else {
                                if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                                    thisActivity.no_toast = false
                                } else {
                                    RxToastUtil.toast(response.message, thisActivity)
                                }
                            }
                            // This cleanup runs for both success and failure statuses: it
                            // dismisses the dialog, posts ActionStopRefresh on MagicBus and turns
                            // off any SwipeRefreshLayout with id refresh_layout.
                            thisActivity.dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        }, { e ->
                            thisActivity.dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            // The marker thrown in doOnNext gets no toast. Any other error shows
                            // its message, or net_error when the message is null.
                            if (e.message != "当前界面已改变") {
                                RxToastUtil.toast(
                                    if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!,
                                    thisActivity
                                )
                            }
                            (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        }).addInList(thisActivity.subscriptionList)
                }
            }
        }
    }

    /**
     * Only 11-character input reaches the regex, which needs a leading 1, a second digit from 3 to
     * 9 and nine more digits. For example, "13812345678" passes, "12812345678" fails on its second
     * digit, and a 10-digit number fails before any matching.
     */
    fun checkPhone(phone: String):Boolean{
        if (phone.length == 11) {
            var even = ("^(1[3-9]\\d{9}$)").toPattern()
            var ma1 = even.matcher(phone)
            return ma1.matches()
        } else {
            return false
        }
    }
}
