/*
 * Runs a partner registration screen where the user enters a phone number, an invitation code, an
 * SMS code and a password, and may fill the invitation code by scanning a QR code or from the
 * clipboard. Asking for an SMS code sends the phone number and invitation code to the API. A
 * successful reply stores the inviter's name in invite_name and starts a 60-second countdown on
 * the code button; a rejected reply starts a 10-second one. Submitting needs that name, then shows
 * ConfirmRegisterDialog, and only its confirmation sends the register request. Scanning runs from
 * requestPermission to scan to onActivityResult.
 */
package com.priremex.app.ui.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.CountDownTimer
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.example.lib_base.zxing.QRActivity
import com.google.zxing.integration.android.IntentIntegrator
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.ConfirmRegisterDialog
import com.priremex.app.util.StringUtil
import kotlinx.android.synthetic.main.activity_partner.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.clipboardManager
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import java.util.regex.Pattern
import com.game.rxhttp.ToastUtil as HttpToastUtil

class PartnerActivity (override var content_layout_id : Int = R.layout.activity_partner) : BaseActivity() {

    /**
     * Cooldown after a successful SMS request: 60 s with 1 s ticks. It is started only in the SMS
     * success branch and cancelled in onDestroy.
     */
    var timer : CountDownTimer? = null
    /**
     * Shorter 10 s cooldown, started after the server rejects an SMS request, so the code button
     * comes back sooner than after a success.
     */
    var timerFailed : CountDownTimer? = null
    /**
     * Request code given to the scanner in scan and matched again in onActivityResult.
     */
    val REQUEST_CODE = 1001
    val PERMISSION_REQUEST_CODE = 1002
    /**
     * Inviter name from the last successful SMS reply. It stays empty until then, btn_commit
     * refuses to go on while it is empty, and it is passed to the confirmation dialog as "name".
     */
    var invite_name = ""

    override fun initData() {
        super.initData()
        timer = object :CountDownTimer(60*1000L, 1000L) {
            override fun onFinish() {
                tv_get_code.isEnabled = true
                tv_get_code.text = getString(R.string.get_code_change)

            }

            // ms / 1000 truncates, so 59,400 ms left shows "59S". The button stays disabled until
            // onFinish re-enables it.
            override fun onTick(ms: Long) {
                tv_get_code.isEnabled = false
                tv_get_code.text = "${ms / 1000}S"
            }

        }

        timerFailed = object :CountDownTimer(10*1000L, 1000L) {
            override fun onFinish() {
                tv_get_code.isEnabled = true
                tv_get_code.text = getString(R.string.get_code_change)

            }

            override fun onTick(ms: Long) {
                tv_get_code.isEnabled = false
                tv_get_code.text = "${ms / 1000}S"
            }

        }

    }

    override fun initView() {
        super.initView()
        setStatusBar(true)
    }

    override fun initEvent() {
        super.initEvent()
        val view = findViewById<ImageView>(R.id.image_hide_password)
        val text = findViewById<EditText>(R.id.edit_pwd)
        val showIconResourceID = R.mipmap.dlmm3
        val hideIconResourceID = R.mipmap.dl_mm2
        // The tag tracks whether the password is visible. It starts unset, so the first tap falls
        // into the else branch and reveals the password, the same as "hide".
        view.onClick {
            when (view.tag) {
                "hide" -> {
                    view.setImageResource(showIconResourceID)
                    view.tag = "show"
                    text.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    // Puts the cursor back at the end of the text after the input type changes.
                    text.setSelection(text.length())
                }
                "show" -> {
                    view.setImageResource(hideIconResourceID)
                    view.tag = "hide"
                    text.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                    text.setSelection(text.length())
                }
                else -> {
                    view.setImageResource(showIconResourceID)
                    view.tag = "show"
                    text.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    text.setSelection(text.length())
                }
            }
        }

        tv_get_code.onClick {
            // ignore repeated taps within one second
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // ViewX.touchTime is shared by ll_scan, btn_commit and this button, so a tap on
                // any of them blocks the others for one second as well.
                ViewX.touchViewId = tv_get_code.id
                ViewX.touchTime = System.currentTimeMillis()
                // The checks run in order: blank phone, phone format, blank invitation code. Only
                // the first failing check shows a toast, and no request is sent.
                if (edit_phone.text.isNullOrBlank())
                    ToastUtil.toast(getString(R.string.input_phone), this@PartnerActivity)
                else if(!checkPhone(edit_phone.text.toString())){
                    ToastUtil.toast("请输入正确格式的手机号", this@PartnerActivity)
                }else if(edit_invitation_code.text.isNullOrBlank())
                    ToastUtil.toast(getString(R.string.code_need), this@PartnerActivity)
                else {
                    val observable = api.getSmsCode(APIs.SmsBody(edit_phone.text.toString(), edit_invitation_code.text.toString()))
                    val thisActivity: BaseActivity = this@PartnerActivity
                    // The progress dialog is dismissed in the error handler and at the end of the
                    // success handler.
                    thisActivity.showProgressDialog()
                    observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // drop the response once the user has left this screen
                            if (commonX.currentActivity != thisActivity) {
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({ response ->
                            if (response.is_guest) {
                                HttpToastUtil.toast(response.message, thisActivity)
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
                                if (commonX.currentActivity == thisActivity) {
                                    thisActivity.hideErrorPage()
                                    val data = response.data
                                    // The 60 s countdown starts even when data is null.
                                    // invite_name changes only when data is present.
                                    timer?.start()
                                    if (data != null) {
                                        invite_name = data.name
                                    }
                                    ToastUtil.toast(getString(R.string.send_code_ok), this@PartnerActivity)
                                }
                            } else {
                                // no_toast suppresses exactly one error toast and is cleared here,
                                // so the next failure shows its message again.
                                if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                                    thisActivity.no_toast = false
                                } else {
                                    HttpToastUtil.toast(response.message, thisActivity)
                                }
                                if (commonX.currentActivity == thisActivity) {
                                    // The failure cooldown starts only if this screen is still
                                    // current.
                                    timerFailed?.start()
                                }
                            }
                            thisActivity.dismissProgressDialog()
                            // Whatever the status, the handler posts ActionStopRefresh and stops
                            // any SwipeRefreshLayout with the id refresh_layout.
                            MagicBus.post(ActionStopRefresh())
                            (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        }, { e ->
                            thisActivity.dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            // The sentinel thrown in doOnNext arrives here as an error. Its
                            // message is matched so that no toast appears, while other errors show
                            // their message or, if it is null, net_error.
                            if (e.message != "当前界面已改变") {
                                HttpToastUtil.toast(if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!, thisActivity)
                            }
                            (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        })
                        .addInList(thisActivity.subscriptionList)
                }
            }
        }

        ll_scan.onClick {

            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = ll_scan.id
                ViewX.touchTime = System.currentTimeMillis()
                requestPermission()
            }

        }

        btn_commit.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = btn_commit.id
            ViewX.touchTime = System.currentTimeMillis()
            // Checks in order: blank phone, blank SMS code, phone format, blank password, password
            // under 6 characters (for example "abc12", which has 5, fails), blank invitation code,
            // then an empty invite_name, meaning no successful SMS request yet.
            if(edit_phone.text.isNullOrBlank())
                ToastUtil.toast(getString(R.string.input_phone), this@PartnerActivity)
            else if(edit_code.text.isNullOrBlank())
                ToastUtil.toast(getString(R.string.please_input_code), this@PartnerActivity)
            else if(!checkPhone(edit_phone.text.toString())){
                ToastUtil.toast("请输入正确格式的手机号", this@PartnerActivity)
            } else if(edit_pwd.text.isNullOrBlank())
                ToastUtil.toast(getString(R.string.input_pwd), this@PartnerActivity)
            else if(edit_pwd.text.toString().length < 6)
                ToastUtil.toast(getString(R.string.pwd_6_at_least), this@PartnerActivity)
            else if(edit_invitation_code.text.isNullOrBlank())
                ToastUtil.toast(getString(R.string.code_need), this@PartnerActivity)
            else if(invite_name == "")
                ToastUtil.toast(getString(R.string.get_code_need), this@PartnerActivity)
            else {
                val code = edit_invitation_code.text.toString()
                // The dialog gets the invitation code and inviter name as arguments. Nothing is
                // sent until its listener's click runs.
                val fragment = ConfirmRegisterDialog()
                val bundle = Bundle()
                bundle.putString("code", code)
                bundle.putString("name", invite_name)
                fragment.arguments = bundle
                fragment.setListener(object : ConfirmRegisterDialog.OnClickListener{
                    override fun click() {
                        // The fields are read again when the user confirms, so edits made while
                        // the dialog is open are what gets sent. The fourth body argument is
                        // always an empty string.
                        val observable = api.register(APIs.RegisterBody(edit_phone.text.toString(), edit_code.text.toString(), edit_pwd.text.toString(), "", edit_invitation_code.text.toString()))
                        val thisActivity: BaseActivity = this@PartnerActivity
                        thisActivity.showProgressDialog()
                        observable.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                // drop the response once the user has left this screen
                                if (commonX.currentActivity != thisActivity) {
                                    throw Throwable("当前界面已改变")
                                }
                            }
                            .subscribe({ response ->
                                if (response.is_guest) {
                                    HttpToastUtil.toast(response.message, thisActivity)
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
                                    if (commonX.currentActivity == thisActivity) {
                                        thisActivity.hideErrorPage()
                                        ToastUtil.toast(getString(R.string.apply_ok), this@PartnerActivity)
                                        // On success the activity toasts and finishes itself if it
                                        // is still current. No countdown runs on this path.
                                        finish()
                                    }
                                } else {
                                    if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                                        thisActivity.no_toast = false
                                    } else {
                                        HttpToastUtil.toast(response.message, thisActivity)
                                    }
                                }
                                thisActivity.dismissProgressDialog()
                                MagicBus.post(ActionStopRefresh())
                                (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            }, { e ->
                                thisActivity.dismissProgressDialog()
                                MagicBus.post(ActionStopRefresh())
                                if (e.message != "当前界面已改变") {
                                    HttpToastUtil.toast(if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!, thisActivity)
                                }
                                (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            })
                            .addInList(thisActivity.subscriptionList)
                    }

                }).show(supportFragmentManager,"")

            }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                // For resultCode 99 the text comes from the "content" extra. Any other code is
                // parsed as a ZXing scan result. A null data intent skips all of this without a
                // toast.
                val content: String? = if(resultCode == 99){
                    data.getStringExtra("content")
                }else {
                    val result = IntentIntegrator.parseActivityResult(resultCode, data)
                    result.contents
                }
                if (content != null) {

                    // A scanned value whose split map holds a "code" key fills the invitation
                    // field. Otherwise a value starting with "http" asks whether to open it, and
                    // anything else shows qr_error.
                    val map = StringUtil.urlSplit(content)
                    if(map.containsKey("code")){
                        val code = map["code"]
                        edit_invitation_code.setText(code)
                    }else if(content.startsWith("http")) {
                        alert {
                            val msg = getString(R.string.ask_open_url)
                            message = msg
                            positiveButton("确定") {
                                // The URL reaches CommonWebViewActivity through state.url, not
                                // through the intent extras.
                                state.url = content
                                startActivity<CommonWebViewActivity>("from" to resources.getString(R.string.app_name))
                            }
                            negativeButton(getString(R.string.cancel)) {}
                        }.show()
                    }else{
                        ToastUtil.toast(getString(R.string.qr_error), this)
                    }
                }else{
                    ToastUtil.toast(getString(R.string.qr_error), this)
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling both timers stops their callbacks from touching tv_get_code after the
        // activity is destroyed.
        timer?.cancel()
        timerFailed?.cancel()

    }

    fun requestPermission() {
        // Only CAMERA is checked. When it is missing, the two storage permissions are requested
        // with it under PERMISSION_REQUEST_CODE.
        if (ContextCompat.checkSelfPermission(this@PartnerActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), PERMISSION_REQUEST_CODE)
        else
            scan()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_REQUEST_CODE)
            // Only grantResults[0] decides whether scanning starts. It is the CAMERA entry, since
            // CAMERA is first in the requested array.
            if(grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                scan()
            else
                ToastUtil.toast(getString(R.string.no_camera_permission), this)
    }

    fun scan() {
        val intentIntegrator = IntentIntegrator(this@PartnerActivity)
        // The scanner uses QRActivity as its capture screen, allows rotation and reports back with
        // REQUEST_CODE.
        intentIntegrator.setOrientationLocked(false)
        intentIntegrator.setCaptureActivity(QRActivity::class.java)
        intentIntegrator.setRequestCode(REQUEST_CODE)
        intentIntegrator.initiateScan()        // initiating scan activity to scan the QR code
    }

    fun checkPhone(phone: String): Boolean {
        // The length is checked first. The pattern then needs a 1, a digit from 3 to 9, and nine
        // more digits, so "13912345678" passes and "12912345678" fails.
        if (phone.length != 11) {
            return false
        } else {
            val p = Pattern.compile("^(1[3-9]\\d{9}$)")
            val m = p.matcher(phone)
            return m.matches()
        }
    }

    override fun onResume() {
        super.onResume()
        // Posting to the decor view runs the clipboard read on a later main-thread pass, after
        // onResume has returned.
        window?.decorView?.post {
            val manager = clipboardManager // 剪贴板管理器

            val content = manager.primaryClip?.getItemAt(0)?.text

            // Text the app put on the clipboard itself, recorded in state.clipTextBySelf, is
            // ignored.
            if(content.toString() == state.clipTextBySelf){
                return@post
            }

            // When there is no clip text, toString on the null value gives "null". That string is
            // stored here and passes the empty check below.
            state.clipText = content.toString()

            if (content.toString().isEmpty()) {
                return@post
            }
            val map = StringUtil.urlSplit(content.toString())
            if(map.containsKey("code")){
                // The "code" value is run through subStringByRegEx with an alphanumeric pattern
                // before it overwrites the invitation field. Because this runs on each resume, the
                // field is refilled every time while such text stays on the clipboard.
                val code = StringUtil.subStringByRegEx(map["code"],"[a-zA-Z0-9]+")
                edit_invitation_code.setText(code)
            }
        }
    }

}
