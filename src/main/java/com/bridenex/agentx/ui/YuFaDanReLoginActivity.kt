/*
 * Sign-in screen that checks the phone number and password, sends them through the inherited api,
 * and on success stores the returned profile and token and opens HomeActivity. Every click handler
 * set up in initEvent first passes through singleClick, which shares one timestamp in ViewX across
 * all views. The login request runs on an IO thread, waits 300 ms, and returns to the main thread.
 * It is dropped with a marker error if commonX.currentActivity is no longer this screen. Back
 * navigation in both the toolbar button and onBackPressed depends on commonX.loginForwardActivity.
 */
package com.bridenex.agentx.ui

import android.content.Intent
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.EditText

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import cn.jpush.android.api.JPushInterface

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionLoginBack
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.bridenex.agentx.ui.activity.ForgetPwdActivity
import com.bridenex.agentx.ui.activity.PartnerActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_yu_fa_dan_re_login.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.PermissionManager
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 登录页面
 *
 * */
class YuFaDanReLoginActivity(override var content_layout_id: Int = R.layout.activity_yu_fa_dan_re_login) : BaseActivity() {
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The base class handles the result first, then PermissionManager receives this activity,
        // the request code and the grant results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun initData() {
        super.initData()
        // Both permission requests start as soon as data initialisation runs, before the user
        // interacts with the form.
        PermissionManager.verifyStoragePermissions(this@YuFaDanReLoginActivity)             //读写权限申请
        PermissionManager.verifyNotificationPermissions(this@YuFaDanReLoginActivity)
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)
    }

    /** 防止重复点击：距上次点击不足500ms时忽略 */
    private fun singleClick(view: View): Boolean {
        // ViewX.touchTime is shared by every guarded view, so a click on one view also blocks the
        // others for 500 ms. Example: last accepted click at 1000 ms, a tap at 1300 gives 300 <
        // 500 and is ignored, while a tap at 1600 is accepted and moves touchTime to 1600.
        if (System.currentTimeMillis() - ViewX.touchTime < 500) return false
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()
        return true
    }

    override fun initEvent() {
        super.initEvent()
        login_back.onClick {
            if (singleClick(login_back)) {
                // Same branching as onBackPressed. When the screen was opened from HomeActivity,
                // an ActionLoginBack event is posted and this screen closes; otherwise
                // HomeActivity is started and this screen stays in the back stack.
                if (commonX.loginForwardActivity is HomeActivity) {
                    /**从HomeActivity进入登录页面 > 后退按钮，返回进入登录页之前的界面 (EventBus)*/
                    EventBus.getDefault().post(ActionLoginBack())
                    finish()
                } else {                                                                                    /**其他情况 > 后退按钮, 返回到HomeActivity*/
                    startActivity(Intent(this@YuFaDanReLoginActivity, HomeActivity::class.java))
                }
            }
        }
        /**
         * ==============================图片密码切换=================================
         * */
        val edit_password = findViewById<EditText>(R.id.edit_password)
        val imageResSeeCode: Int = R.mipmap.dlmm3
        val imageResSeeCodeClose: Int = R.mipmap.dl_mm2
        // The icon's tag holds the current state. An unset or unknown tag falls into the last
        // branch and switches to visible, so the first tap always reveals the password.
        image_hide_password.onClick {
            // 密码显示/隐藏
            if (image_hide_password.getTag() == "hide") {
                image_hide_password.setImageResource(imageResSeeCode)
                image_hide_password.setTag("show")
                edit_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                // Changing inputType is followed by placing the cursor after the last character,
                // so typing continues at the end.
                edit_password.setSelection(edit_password.length())
            } else if (image_hide_password.getTag() == "show") {
                image_hide_password.setImageResource(imageResSeeCodeClose)
                image_hide_password.setTag("hide")
                edit_password.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                edit_password.setSelection(edit_password.length())
            } else {
                image_hide_password.setImageResource(imageResSeeCode)
                image_hide_password.setTag("show")
                edit_password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                edit_password.setSelection(edit_password.length())
            }
        }
        /**
         * ==================================================================
         * 登录
         * ==================================================================
         * */
        login_button.onClick {
            // The checks run in this order, and only the first failure is reported: phone not
            // blank, password not blank, password at least 6 characters, then phone exactly 11
            // characters starting with "1". Example: "13800000000" with "123456" passes all four;
            // "123456" as a phone number fails only the last check.
            if (singleClick(login_button)) {
                val edit_phone = findViewById<EditText>(R.id.edit_phone)
                if (!edit_phone.text.isNullOrBlank()) {
                    //手机号不为空
                    val edit_password = findViewById<EditText>(R.id.edit_password)
                    if (!edit_password.text.isNullOrBlank()) {
                        //密码不为空
                        val edit_password = findViewById<EditText>(R.id.edit_password)
                        if (edit_password.text.length >= 6) {
                            //密码长度满足
                            val edit_phone = findViewById<EditText>(R.id.edit_phone)
                            if (edit_phone.text.length == 11 && edit_phone.text.startsWith("1")) {
                                ProgressView.showProgress(this@YuFaDanReLoginActivity)
                                // Captured so the callbacks can compare it with
                                // commonX.currentActivity after the network round trip.
                                val thisActivity: BaseActivity = this@YuFaDanReLoginActivity
                                api
                                    .login(APIs.LoginBody(
                                        findViewById<EditText>(R.id.edit_phone).text.toString(),
                                        findViewById<EditText>(R.id.edit_password).text.toString()
                                    ))
                                    .delay(300L, TimeUnit.MILLISECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnNext { if (commonX.currentActivity != thisActivity) throw Throwable("当前界面已改变") }
                                    .subscribe(
                                        { dataWrapper ->
                                            if (dataWrapper.is_guest()) {//需要重新登录
                                                // The toast appears only for this exact message; any
                                                // other guest response re-opens the login screen
                                                // without explanation.
                                                if (dataWrapper.message == "此账号已在其他设备登录") {
                                                    toast(dataWrapper.message)
                                                }
                                                commonX.loginForwardActivity = thisActivity
                                                // A fresh login screen is opened with action
                                                // "logout", and thisActivity is recorded as the
                                                // forward activity, which controls its back
                                                // behaviour. This early return skips the progress
                                                // dismissal and refresh reset further down.
                                                startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                                if (thisActivity !is HomeActivity)
                                                    thisActivity.finish()
                                                return@subscribe
                                            }
                                            // A null data on a successful status is only logged.
                                            // The let block below then does nothing, so no profile
                                            // is saved and no navigation happens.
                                            if (dataWrapper.status) {
                                                if (dataWrapper.data == null) {
                                                    NLog.e("okhttp:data is null")
                                                }
                                                NLog.e("okhttp_sucess", "已成功解析data——" + dataWrapper.data)
                                                if (commonX.currentActivity == thisActivity) {
                                                        dataWrapper.data?.let {
                                                            //JPUSH TAGS//
                                                            JPushInterface.cleanTags(this@YuFaDanReLoginActivity, 0)
                                                            JPushInterface.setTags(this@YuFaDanReLoginActivity, 0, it.tags)
                                                            NLog.e("tags_", JPushInterface.getAllTags(this@YuFaDanReLoginActivity, 0))
                                                            //user data store
                                                            state.userProfileData = it
                                                            // The profile goes into shared state and the token
                                                            // into NetSource before HomeActivity opens. This
                                                            // login screen is not finished here.
                                                            NetSource.token = it.token
                                                            //start activity
                                                            startActivity(Intent(this@YuFaDanReLoginActivity, HomeActivity::class.java))
                                                        }
                                                }
                                            } else {          //登录失败
                                                // The && binds before ||, so the toast is suppressed
                                                // either for a SuperSearchActivity that is searching
                                                // or whenever no_toast is set. Either way the flag
                                                // is reset, so the suppression covers one response
                                                // only.
                                                if (thisActivity is SuperSearchActivity && thisActivity.isSearch() || thisActivity.no_toast) {
                                                    thisActivity.no_toast = false
                                                } else {
                                                    toast(dataWrapper.message)
                                                }
                                            }
                                            ProgressView.dismissProgress()
                                            // Runs after both success and failure: the spinner
                                            // closes, listeners get ActionStopRefresh, and a
                                            // SwipeRefreshLayout with that id, if this layout has
                                            // one, stops refreshing. The safe cast makes a missing
                                            // view or a different view type a no-op.
                                            MagicBus.post(ActionStopRefresh())
                                            (findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                                        },
                                        { err: Throwable ->
                                            ProgressView.dismissProgress()                                                             //请求失败： 处理异常
                                            MagicBus.post(ActionStopRefresh())
                                            NLog.e("okhttp_big_error", err.message + "——原因：" + err.cause)
                                            when {
                                                (err.message)?.contains("Unable to resolve host") == true -> {
                                                    toast("网络不顺畅，请稍后重试")
                                                    return@subscribe
                                                }
                                                // The marker thrown in doOnNext lands here and is
                                                // ignored without a toast.
                                                err.message == "当前界面已改变" -> {
                                                }
                                                err.message == "Unable to resolve host \"api.service.example\": No address associated with hostname" -> {
                                                    toast("网络不顺畅，请稍后重试")
                                                }
                                                else -> {                                //未知异常
                                                    // Errors not matched above are logged and shown to
                                                    // the user with the generic network message.
                                                    Log.e("网络故障", err.message.toString())
                                                    toast("网络不顺畅，请稍后重试")
                                                }
                                            }
                                            (findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                                        }
                                    )
                                    .addInList(subscriptionList)
                            } else {
                                toast("请输入正确格式的手机号")
                            }
                        } else {
                            toast("密码不能小于6")
                        }
                    } else {
                        toast("请输入密码")
                    }
                } else {
                    toast("请输入手机号")
                }
            }
        }
        /**
         *
         * 申请成为合伙人
         * */
        text_apply_partner.onClick {
            if (singleClick(text_apply_partner)) {
                startActivity<PartnerActivity>()
            }
        }
        /**
         *
         * 忘记密码
         * */
        text_forget_password.onClick {
            if (singleClick(text_forget_password)) {
                startActivity<ForgetPwdActivity>()
            }
        }
    }

    override fun onBackPressed() {
        // The base back handling is not called, so the system back action never closes this screen
        // by default. It either posts ActionLoginBack and finishes, or opens HomeActivity on top.
        if (commonX.loginForwardActivity is HomeActivity) {
            /**从HomeActivity进入登录页面 > 后退按钮，返回进入登录页之前的界面 (EventBus)*/
            EventBus.getDefault().post(ActionLoginBack())
            finish()
        } else {                                                                                    /**其他情况 > 后退按钮, 返回到HomeActivity*/
            startActivity(Intent(this, HomeActivity::class.java))
        }
    }


}
