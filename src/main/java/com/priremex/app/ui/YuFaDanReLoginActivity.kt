/*
 * Runs the phone-and-password login screen: input is checked locally, api.login is called, and a
 * successful reply saves the token in NetSource, RxSource and preferences, sets JPush tags, then
 * calls toNext. toNext calls api.getJoinable and, in most outcomes, opens HomeActivity with a
 * "jionable" extra and finishes this screen. Both request chains run on the io scheduler, deliver
 * on the main thread and are added to subscriptionList. If commonX.currentActivity is no longer
 * this screen, they throw a sentinel Throwable so the error handler drops the result. Every
 * clickable view shares the one-second ViewX.touchTime debounce.
 */
package com.priremex.app.ui

import android.content.Intent
import android.graphics.Paint
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.EditText
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.jpush.android.api.JPushInterface
import com.example.lib_base.util.ToastUtil.toast
import com.game.rxhttp.LocalSpUtil as RxSpUtil
import com.game.rxhttp.RxSource
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionLoginBack
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.priremex.app.ui.activity.ForgetPwdActivity
import com.priremex.app.ui.activity.PartnerActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import com.priremex.app.util.LocalSpUtil
import kotlinx.android.synthetic.main.activity_yu_fa_dan_re_login.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.PermissionManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import java.util.concurrent.TimeUnit

/**
 * Overrides content_layout_id with the login layout through a constructor default.
 */
class YuFaDanReLoginActivity(override var content_layout_id: Int = R.layout.activity_yu_fa_dan_re_login) : BaseActivity() {

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Called after the framework handler so that the results of the permission requests made
        // in initData reach PermissionManager.
        PermissionManager.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun initData() {
        super.initData()
        PermissionManager.verifyStoragePermissions(this)
        PermissionManager.verifyNotificationPermissions(this)
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)
        // Prefills the phone field with the account saved by storeAccount after the last
        // successful login.
        findViewById<EditText>(R.id.edit_phone).setText(getAccount())
        // Picks the logo by comparing state.language with the simplified-Chinese label; any other
        // language gets logo_wu.
        imageView.setImageResource(if (state.language == "中文（简体）") R.mipmap.logo else R.mipmap.logo_wu)
        // ORs the underline flag into the existing paint flags, so the flags already set on
        // text_raw are kept.
        text_raw.paintFlags = text_raw.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    override fun initEvent() {
        super.initEvent()
        (image_hide_password to edit_password).apply {
            val (hideIconResourceID, showIconResourceID) = R.mipmap.dl_mm2 to R.mipmap.dlmm3
            image_hide_password.onClick {
                when (image_hide_password.tag) {
                    "hide" -> {
                        image_hide_password.setImageResource(showIconResourceID)
                        image_hide_password.tag = "show"
                        second.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        // Changing inputType moves the cursor, so it is put back at the end of the
                        // text.
                        second.setSelection(second.length())
                    }
                    "show" -> {
                        image_hide_password.setImageResource(hideIconResourceID)
                        image_hide_password.tag = "hide"
                        second.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        second.setSelection(second.length())
                    }
                    else -> {//默认是暗码
                        image_hide_password.setImageResource(showIconResourceID)
                        image_hide_password.tag = "show"
                        second.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        second.setSelection(second.length())
                    }
                }
            }
        }
        text_raw.onClick {
            // ViewX.touchTime is shared by every button here, so a tap on any of them blocks all
            // others for 1000 ms. For example, a login tap at 5000 ms followed by a
            // forgot-password tap at 5600 ms gives 600 < 1000, and the second tap is ignored.
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = text_raw.id
                ViewX.touchTime = System.currentTimeMillis()
                // The privacy page address is kept in the shared state before the web view
                // activity starts.
                state.url = NetSource.API_HOST_URL + "privacy.html"
                startActivity<CommonWebViewActivity>()
            }
        }
        login_button.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = login_button.id
                ViewX.touchTime = System.currentTimeMillis()
                // Checks run in order, and the first one that fails shows its toast and stops. A
                // password of only spaces fails the blank check, and "abc12" fails the
                // six-character check.
                if (edit_phone.text.isBlank()) {
                    toast(getString(R.string.input_phone), this@YuFaDanReLoginActivity)
                    return@onClick
                }

                if (edit_password.text.isBlank()) {
                    toast(getString(R.string.input_pwd), this@YuFaDanReLoginActivity)
                    return@onClick
                }
                if (edit_password.text.length < 6) {
                    toast(getString(R.string.pwd_6), this@YuFaDanReLoginActivity)
                    return@onClick
                }
                // Only the length of 11 and a leading "1" are checked, so "1381234567" (10 digits)
                // fails with phone_err.
                if (edit_phone.text.length != 11 || edit_phone.text.startsWith("1").not()) {
                    toast(getString(R.string.phone_err), this@YuFaDanReLoginActivity)
                    return@onClick
                }
                // Login is refused until the agreement checkbox is ticked.
                if(cb_raw.isChecked.not()){
                    toast(getString(R.string.need_accept_raw), this@YuFaDanReLoginActivity)
                    return@onClick
                }
                // The activity is captured as BaseActivity so the callbacks can compare it with
                // commonX.currentActivity and reach its dialog and subscription members.
                val thisActivity: BaseActivity = this@YuFaDanReLoginActivity
                val observable = api.login(APIs.LoginBody(edit_phone.text.toString(), edit_password.text.toString()))
                        .delay(300, TimeUnit.MILLISECONDS)
                // The dialog is shown before the subscription starts. The status and error paths
                // dismiss it, but the guest branch returns before reaching the dismiss call.
                thisActivity.showProgressDialog()
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // drop the result once the user has left this page
                            if (commonX.currentActivity != thisActivity) {
                                // Throwing here turns the reply into an onError call; the error
                                // handler recognises this exact message and shows no toast.
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({ response ->
                            if (response.is_guest) {
                                ToastUtil.toast(response.message, thisActivity)
                                commonX.loginForwardActivity = thisActivity
                                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                if (thisActivity !is HomeActivity) {
                                    thisActivity.finish()
                                }
                                return@subscribe
                            }
                            if (response.status) {
                                // Null data is only logged; the token is not stored and toNext is
                                // not called, so the user stays on this screen.
                                if (response.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                if (commonX.currentActivity == thisActivity) {
                                    thisActivity.hideErrorPage()
                                    response.data?.let {
                                        // Old JPush tags are cleared before the new ones from the
                                        // reply are set; both calls use sequence 0.
                                        JPushInterface.cleanTags(this@YuFaDanReLoginActivity, 0)
                                        JPushInterface.setTags(this@YuFaDanReLoginActivity, 0, it.tags)
                                        NLog.e("tags_", JPushInterface.getAllTags(this@YuFaDanReLoginActivity, 0))
                                        // The order matters: the profile and token are saved in
                                        // NetSource, preferences and RxSource before toNext sends
                                        // the next request.
                                        state.userProfileData = it
                                        NetSource.token = it.token
                                        storeAccount(edit_phone.text.toString())
                                        RxSource.setToken(it.token)
                                        RxSpUtil.saveString(state.token_name, it.token)
                                        toNext()
                                    }
                                }
                            } else {
                                // On failure the toast is skipped once when no_toast is set, and
                                // the flag is reset. The SuperSearchActivity test is false here
                                // because thisActivity is this login screen.
                                if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                                    thisActivity.no_toast = false
                                } else {
                                    ToastUtil.toast(response.message, thisActivity)
                                }
                            }
                            // After the status branches, the dialog is dismissed, listeners are
                            // told to stop refreshing, and any refresh_layout spinner is stopped.
                            thisActivity.dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        }, { e ->
                            thisActivity.dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            if (e.message != "当前界面已改变") {
                                // If the error carries no message, the generic network-error
                                // string is used.
                                val message = if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!
                                ToastUtil.toast(message, thisActivity)
                            }
                            (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        })
                        .addInList(thisActivity.subscriptionList)
            }
        }
        // Opens the partner application screen behind the same debounce.
        text_apply_partner.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = text_apply_partner.id
                ViewX.touchTime = System.currentTimeMillis()
                startActivity<PartnerActivity>()
            }
        }
        // Opens the password-recovery screen behind the same debounce.
        text_forget_password.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = text_forget_password.id
                ViewX.touchTime = System.currentTimeMillis()
                startActivity<ForgetPwdActivity>()
            }
        }
        login_back.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = login_back.id
                ViewX.touchTime = System.currentTimeMillis()
                // Matches onBackPressed: if the login was reached from HomeActivity,
                // ActionLoginBack is posted and this screen closes; otherwise HomeActivity is
                // started and this screen stays in the back stack.
                if (commonX.loginForwardActivity is HomeActivity) {
                    EventBus.getDefault().post(ActionLoginBack())
                    finish()
                } else {
                    startActivity(Intent(this@YuFaDanReLoginActivity, HomeActivity::class.java))
                }
            }
        }
    }

    /**
     * Runs after a successful login and decides whether HomeActivity opens with joinable true or
     * false, based on api.getJoinable.
     */
    fun toNext() {
        set_loading(false)
        val thisActivity: MagicBaseActivity = this
        api.getJoinable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // drop the result once the user has left this page
                    if (commonX.currentActivity != thisActivity) {
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({ response ->
                    if (response.is_guest) {
                        ToastUtil.toast(response.message, thisActivity)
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
                            val data = response.data!!
                            // The "jionable" extra carries data.status from the getJoinable reply.
                            startActivity<HomeActivity>("jionable" to data.status)
                            finish()
                        }
                    } else {
                        // A failed status still leads to HomeActivity, with joinable false, but
                        // only while this screen is current.
                        ToastUtil.toast(response.message, thisActivity)
                        if (commonX.currentActivity == thisActivity) {
                            startActivity<HomeActivity>("jionable" to false)
                            finish()
                        }
                    }
                    // Success and failure post ActionStopRefresh, while the error path posts
                    // ActionHttpError instead.
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }, { e ->
                    MagicBus.post(ActionHttpError())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    // The toast is skipped for the page-changed sentinel, but the navigation below
                    // still runs.
                    if (e.message != "当前界面已改变") {
                        val message = if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!
                        Log.e("11111111", message)
                        ToastUtil.toast(message, thisActivity)
                    }
                    // Unlike the status branches, the error path opens HomeActivity and finishes
                    // without checking commonX.currentActivity.
                    startActivity<HomeActivity>("jionable" to false)
                    finish()
                })
                .addInList(thisActivity.subscriptionList)
    }

    /**
     * super is not called, so Back never uses the default finish behaviour; it navigates as
     * login_back does.
     */
    override fun onBackPressed() {
        if (commonX.loginForwardActivity is HomeActivity) {
            EventBus.getDefault().post(ActionLoginBack())
            finish()
        } else {
            startActivity(Intent(this@YuFaDanReLoginActivity, HomeActivity::class.java))

        }
    }

    /**
     * The phone number is saved through the app's own LocalSpUtil under state.user_name, which is
     * separate from the RxSpUtil store that holds the token.
     */
    fun storeAccount(userName: String) {
        LocalSpUtil.saveString(state.user_name, userName)
    }

    /**
     * Reads the value written by storeAccount under the same key; initView uses it to prefill the
     * phone field.
     */
    fun getAccount(): String = LocalSpUtil.getString(state.user_name)

}
