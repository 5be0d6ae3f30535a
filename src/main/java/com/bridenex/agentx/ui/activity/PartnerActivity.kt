/*
 * Registers a partner account. A phone number is validated locally, an SMS code is requested, and
 * a registration form is submitted through the shared api client, with results handled on the main
 * thread. A successful SMS request starts a 60-second countdown that locks the code button. A scan
 * button checks camera permission first and then opens a ZXing capture screen. The scan result
 * either fills in the invitation code, offers to open an http link in a web view, or reports a bad
 * QR code. Both network calls use the same debounce, current-screen check and error handling.
 */
package com.bridenex.agentx.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.zxing.integration.android.IntentIntegrator
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.MenuWebviewActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.util.StringUtil
import com.bridenex.agentx.zxing.QRActivity
import kotlinx.android.synthetic.main.activity_partner.*
import org.jetbrains.anko.alert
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
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * The layout is supplied through the overridden content_layout_id property rather than set inside
 * the class.
 */
class PartnerActivity(override var content_layout_id: Int = R.layout.activity_partner) : BaseActivity() {
    /**
     * Null until initData runs. It is started only after a successful SMS request and cancelled in
     * onDestroy.
     */
    var timer:CountDownTimer?=null
    override fun initData() {
        super.initData()
        // Counts down 60000 ms in 1000 ms steps. The label shows whole seconds by integer
        // division, so 59400 ms left is shown as "59S".
        timer=object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                tv_get_code.isEnabled=false
                tv_get_code.text=StringBuilder().append(millisUntilFinished / 1000).append("S")
            }
            // When the countdown ends, the button is enabled again and its original prompt text is
            // restored.
            override fun onFinish() {
                tv_get_code.isEnabled=true
                tv_get_code.text="获取短信验证码"
            }
        }
    }
    override fun initView() {
        super.initView()
        setStatusBar(true)
    }
    override fun initEvent() {
        super.initEvent()
        // Requests an SMS code. The phone number must be non-blank and pass checkPhone before any
        // network call is made.
        tv_get_code.onClick {
            //500毫秒内的重复点击不处理
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                // ViewX.touchTime is shared by every view using this debounce. For example, a tap
                // at 1300 ms after a tap recorded at 1000 ms is ignored and does not update the
                // time, so a tap at 1500 ms is accepted.
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // The time is recorded only for accepted taps, so repeated rejected taps do not
                // extend the 500 ms window.
                ViewX.touchViewId = tv_get_code.id
                ViewX.touchTime = System.currentTimeMillis()
                if (edit_phone.text.isNullOrBlank()){
                     this@PartnerActivity.toast("请输入手机号")
                }else if (!checkPhone(edit_phone.text.toString())){
                    this@PartnerActivity.toast("请输入正确格式的手机号")
                }else{
                    // Captures this screen so later callbacks can compare it with
                    // commonX.currentActivity and toast or navigate through it.
                    val thisActivity: BaseActivity = this@PartnerActivity
                    // The invitation code is sent even when it is blank; only the register button
                    // requires it.
                    api.getSmsCode(APIs.SmsBody(edit_phone.text.toString(), edit_invitation_code.text.toString()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            //界面已切换时转入错误处理
                            if (commonX.currentActivity != thisActivity) {
                                // Throwing here sends the result to the error callback, where this
                                // exact message is matched and no toast is shown.
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({ response ->
                            if (response.is_guest) {
                                // A guest response ends the flow. The device-login message is the
                                // only message toasted here, and the user is sent to relogin with
                                // action "logout".
                                if (response.message == "此账号已在其他设备登录") {
                                    thisActivity.toast(response.message)
                                }
                                // Recorded before the relogin screen starts. This screen finishes
                                // unless it is a HomeActivity.
                                commonX.loginForwardActivity = thisActivity
                                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                if (thisActivity !is HomeActivity) {
                                    thisActivity.finish()
                                }
                                return@subscribe
                            }
                            // A null data field on success is only logged; the code still counts
                            // as sent.
                            if (response.status) {
                                if (response.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                NLog.e("okhttp_sucess", "已成功解析data——${response.data}")
                                if (commonX.currentActivity == thisActivity) {
                                    // Starts the countdown only if this screen is still in front,
                                    // so a late response does not lock the button on a hidden
                                    // screen.
                                    timer?.start()
                                    this@PartnerActivity.toast("验证码发送成功")
                                }
                            } else {
                                // The toast is skipped when no_toast is set, and the flag is reset
                                // so that only one message is suppressed.
                                if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast) {
                                    thisActivity.no_toast = false
                                } else {
                                    thisActivity.toast(response.message)
                                }
                            }
                            // This cleanup runs on both success and failure: the progress view is
                            // dismissed, a stop-refresh action is posted, and any matching
                            // SwipeRefreshLayout stops refreshing.
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())
                            (thisActivity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                        }, { e ->
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())
                            NLog.e("okhttp_big_error", "${e.message}——原因：${e.cause}")
                            // Any failure whose message mentions host resolution shows the network
                            // toast and returns before the when below.
                            if (e.message?.contains("Unable to resolve host") == true) {
                                thisActivity.toast("网络不顺畅，请稍后重试")
                                return@subscribe
                            }
                            // The current-screen message is deliberately silent. Every other
                            // message is logged under its text, or under an empty string when
                            // there is none.
                            when (e.message) {
                                "Unable to resolve host \"api.service.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
                                "当前界面已改变" -> {
                                    //界面已切换，无需提示
                                }
                                else -> {
                                    Log.e("网络故障", e.message ?: "")
                                    thisActivity.toast("网络不顺畅，请稍后重试")
                                }
                            }
                            (thisActivity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                        })
                        .addInList(thisActivity.subscriptionList)
                }
            }
        }
        // Scanning goes through requestPermission, so the camera is opened only once permission is
        // granted.
        ll_scan.onClick {
            //500毫秒内的重复点击不处理
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = ll_scan.id
                ViewX.touchTime = System.currentTimeMillis()
                requestPermission()
            }
        }
        // Submits the registration. The checks run in order: phone, code, phone format, password,
        // matching confirmation, then invitation code. Only the first failing check is toasted.
        btn_commit.onClick {
            //500毫秒内的重复点击不处理
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = btn_commit.id
                ViewX.touchTime = System.currentTimeMillis()
                if (edit_phone.text.isNullOrBlank()){
                     this@PartnerActivity.toast("请输入手机号")
                }else if (edit_code.text.isNullOrBlank()){
                     this@PartnerActivity.toast("请输入验证码")
                }else if (!checkPhone(edit_phone.text.toString())){
                    this@PartnerActivity.toast("请输入正确格式的手机号")
                }else if (edit_pwd.text.isNullOrBlank()){
                    this@PartnerActivity.toast("请输入密码")
                }else if (!edit_pwd.text.toString().equals(edit_confirm_password.text.toString())){
                    this@PartnerActivity.toast("两次密码不一致")
                }else if (edit_invitation_code.text.isNullOrBlank()){
                    this@PartnerActivity.toast("请输入邀请码")
                }else{
                    val thisActivity: BaseActivity = this@PartnerActivity
                    // RegisterBody takes its arguments in this order: phone, code, password,
                    // reason, invitation code. The reason field may be empty.
                    api.register(APIs.RegisterBody(edit_phone.text.toString(),edit_code.text.toString(),edit_pwd.text.toString(),edit_reason.text.toString(),edit_invitation_code.text.toString()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            //界面已切换时转入错误处理
                            if (commonX.currentActivity != thisActivity) {
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({ response ->
                            if (response.is_guest) {
                                if (response.message == "此账号已在其他设备登录") {
                                    thisActivity.toast(response.message)
                                }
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
                                NLog.e("okhttp_sucess", "已成功解析data——${response.data}")
                                // On success the screen toasts and finishes, but only if it is
                                // still the current activity.
                                if (commonX.currentActivity == thisActivity) {
                                    toast("申请成功")
                                    finish()
                                }
                            } else {
                                if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast) {
                                    thisActivity.no_toast = false
                                } else {
                                    thisActivity.toast(response.message)
                                }
                            }
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())
                            (thisActivity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                        }, { e ->
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())
                            NLog.e("okhttp_big_error", "${e.message}——原因：${e.cause}")
                            if (e.message?.contains("Unable to resolve host") == true) {
                                thisActivity.toast("网络不顺畅，请稍后重试")
                                return@subscribe
                            }
                            when (e.message) {
                                "Unable to resolve host \"api.service.example\": No address associated with hostname" -> thisActivity.toast("网络不顺畅，请稍后重试")
                                "当前界面已改变" -> {
                                    //界面已切换，无需提示
                                }
                                else -> {
                                    Log.e("网络故障", e.message ?: "")
                                    thisActivity.toast("网络不顺畅，请稍后重试")
                                }
                            }
                            (thisActivity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                        })
                        .addInList(thisActivity.subscriptionList)
                }
            }
        }
    }
    /**
     * Links scan() to onActivityResult. Results with any other request code are passed to super
     * and otherwise ignored.
     */
    val REQUEST_CODE = 1001
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null Intent is ignored, with no toast shown.
        if (requestCode == REQUEST_CODE&&data!=null) {
            val content:String?
            if (resultCode == 0x63) {
                // When resultCode is 0x63, the scanned text is read from the "content" extra
                // instead of being parsed by ZXing.
                content =data.getStringExtra("content")
            } else {
                //ZXing回传的扫描内容
                val result = IntentIntegrator.parseActivityResult(resultCode, data)
                // parseActivityResult extracts the scanned text from the Intent. Its contents are
                // null when nothing was scanned.
                content =result.contents
            }

            if (content!=null){
                // The text is split as a URL query. A "code" key takes priority over the http
                // check, so a link carrying a code fills in the invitation field instead of
                // opening.
                val resMap = StringUtil.urlSplit(content)
                if (resMap.containsKey("code")){
                    val code = resMap.get("code")
                    edit_invitation_code.setText(code)
                }else if(content.startsWith("http")){
                    alert {
                        message = "是否打开这个链接"
                        positiveButton("确定") {
                            //用webview打开http链接
                            state.url=content
                            startActivity<MenuWebviewActivity>("from" to resources.getString(R.string.app_name))
                        }
                        negativeButton("取消") {

                        }
                    }.show()
                }else{
                     // Text that has neither a code key nor an http prefix is rejected with the
                     // same message as an empty result.
                     this@PartnerActivity.toast("二维码错误")
                }
            }else{
                this@PartnerActivity.toast("二维码错误")
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks so the timer does not update the button after the screen is
        // destroyed.
        timer?.cancel()
    }
    /**
     * Links requestPermission to onRequestPermissionsResult.
     */
    val PERMISSION_REQUEST_CODE = 1002
    fun requestPermission() {
        // Only the camera permission is checked. If it is already granted, the scan starts without
        // asking for the storage permissions.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Asks for camera and both storage permissions in one request.
            ActivityCompat.requestPermissions(this, arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE),PERMISSION_REQUEST_CODE)
        } else {
            scan()
        }
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first result, the camera permission, decides whether scanning starts.
            // Storage denials are ignored.
            if (grantResults.size > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                scan()
            } else {
                this@PartnerActivity.toast("你拒绝了权限申请，无法打开相机扫码哟！")
            }
        }
    }
    fun scan() {
        // Uses QRActivity as the capture screen, allows rotation, and tags the launch with
        // REQUEST_CODE so onActivityResult can recognise the result.
        val integrator = IntentIntegrator(this)
        integrator.setOrientationLocked(false)
        integrator.setCaptureActivity(QRActivity::class.java)
        integrator.setRequestCode(REQUEST_CODE)
        integrator.initiateScan()
    }
    /**
     * Returns false for any string that is not exactly 11 characters long, before the pattern is
     * applied.
     */
    fun checkPhone(phone:String):Boolean{
        if (phone.length != 11) {
            return false
        } else {
            // Requires a leading 1, a second digit from 3 to 9, then nine digits. For example,
            // 13800000000 passes and 12800000000 fails.
            val p = Pattern.compile("^(1[3-9]\\d{9}$)")
            val m: Matcher = p.matcher(phone)
            return m.matches()
        }
    }
}
