/*
 * Runs a password-reset request for a phone number typed on this screen. The commit button's click
 * handler skips rapid repeat clicks, checks that the phone field is not blank and then that it
 * matches the phone format. Only then does it call api.findPwd, running on an IO thread and
 * observing on the main thread. The success handler branches first on guest status, then on
 * status. The error handler shows a network toast unless the error is the screen-changed throwable
 * raised in doOnNext. The subscription is added to the activity's subscriptionList.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import java.util.regex.Pattern

import org.jetbrains.anko.find
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The default constructor argument overrides content_layout_id with the forget-password layout.
 */
class ForgetPwdActivity(override var content_layout_id: Int = R.layout.activity_forget_pwd):BaseActivity(){

    override fun initView() {
        super.initView()
        setStatusBar(true)

    }

    /**
     * This is the only place the commit button gets its click handler.
     */
    override fun initEvent() {
        super.initEvent()
        find<TextView>(R.id.tv_commit).apply {
            onClick {
                // ignore repeated clicks within 500 ms
                if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                    // ViewX.touchTime is shared state, so a click on any view that updates it also
                    // blocks this one. Example: an accepted click at t=1000 sets touchTime to
                    // 1000, a click at 1300 (difference 300) is ignored, and a click at 1600 is
                    // accepted.
                    NLog.e("singleClick",(System.currentTimeMillis() - ViewX.touchTime))
                    ViewX.touchViewId = id
                    ViewX.touchTime = System.currentTimeMillis()
                    // The blank check runs before the format check, so empty input gets its own
                    // prompt instead of the wrong-format message.
                    if (this@ForgetPwdActivity.find<EditText>(R.id.ed_phone).text.isNullOrBlank()){
                        Toast.makeText(this@ForgetPwdActivity, null, Toast.LENGTH_SHORT).apply {
                            setText("请输入手机号")
                            show()
                        }
                    }else{
                        if(!checkPhone(this@ForgetPwdActivity.find<EditText>(R.id.ed_phone).text.toString())){
                            Toast.makeText(this@ForgetPwdActivity, null, Toast.LENGTH_SHORT).apply {
                                setText("请输入正确格式的手机号")
                                show()
                            }

                        }else{
                            // The screen is captured as a BaseActivity so both handlers can
                            // compare it with commonX.currentActivity, and the subscription can be
                            // stored in its subscriptionList.
                            val activity: BaseActivity = this@ForgetPwdActivity
                            api.findPwd(
                                    this@ForgetPwdActivity.find<EditText>(R.id.ed_phone).text.toString()
                            )
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext {
                                        // drop the response once the user has left this screen
                                        if (commonX.currentActivity != activity) throw Throwable("当前界面已改变")
                                    }
                                    .subscribe({
                                        // For a guest result, this screen is stored as
                                        // loginForwardActivity and YuFaDanReLoginActivity is
                                        // started with action=logout. The screen then finishes
                                        // unless it is a HomeActivity. The early return skips the
                                        // progress and refresh cleanup below.
                                        if (it.is_guest()){
                                            // This is an exact string comparison, so only that
                                            // exact server message is shown before the redirect.
                                            if (it.message=="此账号已在其他设备登录"){
                                                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                                                    setText(it.message)
                                                    show()
                                                }
                                            }
                                            commonX.loginForwardActivity = activity
                                            AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                                            if (activity !is HomeActivity) activity.finish()
                                            return@subscribe
                                        }
                                        // On success the confirmation toast appears only while
                                        // this screen is still current.
                                        if (it.status){
                                            if (null == it.data) NLog.e("okhttp:data is null")
                                            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                                            if (commonX.currentActivity == this@ForgetPwdActivity) {
                                                val data = it.data

                                                Toast.makeText(this@ForgetPwdActivity, null, Toast.LENGTH_SHORT).apply {
                                                    setText("密码已通过短信发送，请到短信中查收后重新打开APP登录")
                                                    show()
                                                }
                                            }

                                        }else{
                                            // && binds tighter than ||, so the toast is suppressed
                                            // either when the screen is a SuperSearchActivity in
                                            // search mode or when no_toast is set. Clearing
                                            // no_toast means only one toast is skipped per
                                            // setting.
                                            if (activity is SuperSearchActivity && activity.isSearch || activity.no_toast){
                                                activity.no_toast = false
                                            }else{
                                                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                                                    setText(it.message)
                                                    show()
                                                }
                                            }
                                        }
                                        // This path hides the shared progress view and posts
                                        // ActionStopRefresh so listeners can stop refreshing.
                                        ProgressView.dismissProgress()
                                        MagicBus.post(ActionStopRefresh())
                                        (activity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false

                                    }, {
                                        // Cleanup runs first, so the progress view is hidden even
                                        // on the early return below.
                                        ProgressView.dismissProgress()
                                        MagicBus.post(ActionStopRefresh())
                                        NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                                        // Any message containing the resolve-host text gets the
                                        // network toast and returns before the SwipeRefreshLayout
                                        // reset at the end.
                                        if (it.message?.contains("Unable to resolve host") == true){
                                            Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                                                setText("网络不顺畅，请稍后重试")
                                                show()
                                            }
                                            return@subscribe
                                        }
                                        // The first branch matches the message thrown in doOnNext,
                                        // so a screen change is ignored silently. Unmatched
                                        // messages are logged and still get the network toast.
                                        when (it.message) {
                                            "当前界面已改变" -> {}
                                            "Unable to resolve host \"api.agent-service.example\": No address associated with hostname" -> Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                                                setText("网络不顺畅，请稍后重试")
                                                show()
                                            }
                                            else -> {
                                                Log.e("网络故障",it.message.toString())
                                                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                                                    setText("网络不顺畅，请稍后重试")
                                                    show()
                                                }
                                            }
                                        }


                                        (activity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                                    }).addInList(activity.subscriptionList)
                        }
                    }

                }
        }
        }
    }
    /**
     * The length check runs first, then the regex requires a leading 1, a digit from 3 to 9, and
     * nine more digits. "13812345678" passes, "12812345678" fails on its second digit, and a
     * 10-digit number fails the length check.
     */
    fun checkPhone(phone: String): Boolean {
        if (phone.length == 11) {
            val p = Pattern.compile("^(1[3-9]\\d{9}$)");
            val m = p.matcher(phone);
            return m.matches()
        }

        return false
    }
}
