/*
 * Fetches a value with api.getParentWx when the view is built and shows it in tvWx, switching
 * btnAdd between a red and a grey background depending on whether that value is empty; tvWxMine is
 * filled from the profile already held in state. btnAdd copies the loaded value to the clipboard
 * and tries to open a fixed package. btnMine opens SetWxDialog, sends the entered value with
 * api.setWx and, on success, chains api.getProfile to refresh state.userProfileData. Every request
 * subscribes on the io scheduler, is delivered on the main thread and is registered in
 * subscriptionList. A doOnNext guard throws a marker Throwable once this activity is no longer
 * commonX.currentActivity, and every error handler skips its toast for that marker message.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.game.rxhttp.ToastUtil as HttpToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.WxData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.SetWxDialog
import com.priremex.app.util.isPkgInstalled
import kotlinx.android.synthetic.main.activity_add_wx.*
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The default content_layout_id points at activity_add_wx, the layout the synthetic views tvWx,
 * btnAdd, tvWxMine and btnMine come from.
 */
class AddWxActivity(override var content_layout_id: Int =
        R.layout.activity_add_wx) : BaseActivity(){

    override fun initView() {
        super.initView()
        val observable = api.getParentWx()
        // The progress dialog shown here is dismissed in both the success and the error handler,
        // except on the guest path below, which returns before reaching dismissProgressDialog.
        showProgressDialog()
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // drop the response once the user has left this screen
                if (commonX.currentActivity != this as? MagicBaseActivity) throw Throwable("当前界面已改变")
            }
            .subscribe(
                { data ->
                    if (data.is_guest) {
                        // A guest response toasts the message, stores this activity in
                        // commonX.loginForwardActivity, starts YuFaDanReLoginActivity with
                        // action=logout and finishes this screen unless it is a HomeActivity.
                        HttpToastUtil.toast(data.message, this)
                        commonX.loginForwardActivity = this
                        AnkoInternals.internalStartActivity(this, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                        if ((this as MagicBaseActivity) !is HomeActivity) this@AddWxActivity.finish()
                        return@subscribe
                    }
                    if (data.status) {
                        // A null payload is only logged; with data null the branch below skips
                        // every UI change, so tvWx and btnAdd keep their current state.
                        if (data.data == null) NLog.e("okhttp:data is null")
                        // The current activity is checked again here because the doOnNext guard
                        // ran before delivery; UI is touched only while this screen is still in
                        // front.
                        if (commonX.currentActivity == this as? MagicBaseActivity && data.data != null) {
                            hideErrorPage()
                            wxData = data.data!!
                            // Example: weixin "abc" fills tvWx and gives btnAdd the red state
                            // background. An empty string leaves tvWx as it was and greys btnAdd,
                            // and the click handler then ignores taps because it checks the same
                            // field.
                            if (wxData!!.weixin.isNotEmpty()){
                                tvWx.text = wxData!!.weixin
                                btnAdd.setBackgroundResource(R.drawable.bg_red_corner_2_state)
                            } else {
                                btnAdd.setBackgroundResource(R.drawable.bg_dark_gray_corner_2)
                            }
                        }
                    } else {
                        // A failed status toasts the server message and greys btnAdd; wxData keeps
                        // whatever it held before, which is null on a first load.
                        HttpToastUtil.toast(data.message, this)
                        if (commonX.currentActivity == this as? MagicBaseActivity) {
                            btnAdd.setBackgroundResource(R.drawable.bg_dark_gray_corner_2)
                        }
                    }
                    // Runs on both the status-true and status-false paths. The safe cast makes the
                    // swipeRefresh line a no-op when no SwipeRefreshLayout with that id is found.
                    MagicBus.post(ActionStopRefresh())
                    (findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing = false
                    dismissProgressDialog()
                },
                {
                    // Errors include the marker Throwable from doOnNext. Comparing its message
                    // with the literal keeps leaving the screen silent, and a null message falls
                    // back to the net_error string.
                    MagicBus.post(ActionHttpError())
                    (findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing = false
                    dismissProgressDialog()
                    if (it.message != "当前界面已改变") HttpToastUtil.toast(if (it.message == null) getString(R.string.net_error) else it.message!!, this)
                    btnAdd.setBackgroundResource(R.drawable.bg_dark_gray_corner_2)
                }
            ).addInList(subscriptionList)

        // Reads the profile held in state right away, without waiting for the request above;
        // btnMine's success path later overwrites this text.
        tvWxMine.text = state.userProfileData.profile.public_weixin
    }

    /**
     * Stays null until a getParentWx response with status true and non-null data arrives while
     * this screen is current; only btnAdd's handler reads it.
     */
    var wxData:WxData?=null

    override fun initEvent() {
        super.initEvent()

        btnAdd.onClick {
            // Debounce on the shared ViewX.touchTime. A tap 1500 ms after the last recorded touch
            // is accepted and updates the timestamp, while one at 900 ms is dropped; btnMine
            // writes the same field, so taps on both buttons throttle each other.
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = btnAdd.id
                ViewX.touchTime = System.currentTimeMillis()
                // Nothing happens while wxData is null or its weixin is empty.
                wxData?.let {
                    if (it.weixin.isNotEmpty()){
                        addWx(it.weixin)
                    }
                }
            }
        }
        // Same one-second debounce as btnAdd, reading and writing the same ViewX fields.
        btnMine.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = btnMine.id
                ViewX.touchTime = System.currentTimeMillis()
                // The dialog starts with the text currently shown in tvWxMine, or an empty string
                // when that text is null.
                SetWxDialog.newInstance(if (tvWxMine.text == null) "" else tvWxMine.text.toString())
                        .setListener(object : SetWxDialog.OnClickListener {
                            override fun onClick(wx:String) {
                                // The string from the dialog is wrapped in a new WxData and sent
                                // with no further check here.
                                val data = WxData(wx)
                                val observable = api.setWx(data)
                                showProgressDialog()
                                observable
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext {
                                            if (commonX.currentActivity != this@AddWxActivity as? MagicBaseActivity) throw Throwable("当前界面已改变")
                                        }
                                        .subscribe(
                                                { data ->
                                                    if (data.is_guest) {
                                                        HttpToastUtil.toast(data.message, this@AddWxActivity)
                                                        commonX.loginForwardActivity = this@AddWxActivity
                                                        AnkoInternals.internalStartActivity(this@AddWxActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                                                        if ((this@AddWxActivity as BaseActivity) !is HomeActivity) this@AddWxActivity.finish()
                                                        return@subscribe
                                                    }
                                                    if (data.status) {
                                                        if (data.data == null) NLog.e("okhttp:data is null")
                                                        if (commonX.currentActivity == this@AddWxActivity as? MagicBaseActivity) {
                                                            hideErrorPage()
                                                            val p = data.data
                                                            // tvWxMine shows the submitted wx string, not a
                                                            // value taken from the response.
                                                            tvWxMine.text = wx
                                                            ToastUtil.toast(getString(R.string.set_ok), this@AddWxActivity)
                                                            // The follow-up profile request refreshes
                                                            // state.userProfileData, the source initView reads
                                                            // for tvWxMine, so the stored profile matches the
                                                            // new value. It is added to the same
                                                            // subscriptionList.
                                                            val profileObservable = api.getProfile()
                                                            // Because this request is delivered later on the
                                                            // main thread, the outer handler's
                                                            // dismissProgressDialog below runs before this
                                                            // profile response arrives.
                                                            showProgressDialog()
                                                            profileObservable
                                                                .subscribeOn(Schedulers.io())
                                                                .observeOn(AndroidSchedulers.mainThread())
                                                                .doOnNext {
                                                                    if (commonX.currentActivity != this@AddWxActivity as? MagicBaseActivity) throw Throwable("当前界面已改变")
                                                                }
                                                                .subscribe(
                                                                    { data ->
                                                                        if (data.is_guest) {
                                                                            HttpToastUtil.toast(data.message, this@AddWxActivity)
                                                                            commonX.loginForwardActivity = this@AddWxActivity
                                                                            AnkoInternals.internalStartActivity(this@AddWxActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                                                                            if ((this@AddWxActivity as BaseActivity) !is HomeActivity) this@AddWxActivity.finish()
                                                                            return@subscribe
                                                                        }
                                                                        if (data.status) {
                                                                            if (data.data == null) NLog.e("okhttp:data is null")
                                                                            if (commonX.currentActivity == this@AddWxActivity as? MagicBaseActivity) {
                                                                                hideErrorPage()
                                                                                val p = data.data
                                                                                // A null profile in a successful response leaves
                                                                                // state.userProfileData unchanged.
                                                                                if (p!=null){
                                                                                    state.userProfileData = p
                                                                                }
                                                                            }
                                                                        } else {
                                                                            // The toast is skipped when no_toast is set, which
                                                                            // also resets it to false, or when this is a
                                                                            // SuperSearchActivity while state.isSearch holds.
                                                                            // Since && binds tighter than ||, either case alone
                                                                            // is enough.
                                                                            if ((this@AddWxActivity as BaseActivity) is SuperSearchActivity && state.isSearch || no_toast) {
                                                                                no_toast = false
                                                                            } else {
                                                                                HttpToastUtil.toast(data.message, this@AddWxActivity)
                                                                            }
                                                                        }
                                                                        dismissProgressDialog()
                                                                        MagicBus.post(ActionStopRefresh())
                                                                        (this@AddWxActivity.findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing = false
                                                                    }, { e ->
                                                                        dismissProgressDialog()
                                                                        MagicBus.post(ActionStopRefresh())
                                                                        // Same marker check as the other error handlers:
                                                                        // leaving the screen shows no toast, and a null
                                                                        // message shows net_error.
                                                                        if (e.message != "当前界面已改变") HttpToastUtil.toast(if (e.message == null) getString(R.string.net_error) else e.message!!, this@AddWxActivity)
                                                                        (this@AddWxActivity.findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing = false
                                                                    }
                                                                ).addInList(subscriptionList)
                                                        }
                                                    } else {
                                                        // Same suppression rule as for the profile response:
                                                        // no_toast, or a SuperSearchActivity with
                                                        // state.isSearch, skips the toast.
                                                        if ((this@AddWxActivity as BaseActivity) is SuperSearchActivity && state.isSearch || no_toast) {
                                                            no_toast = false
                                                        } else {
                                                            HttpToastUtil.toast(data.message, this@AddWxActivity)
                                                        }
                                                    }
                                                    // Runs after any nested profile request has been
                                                    // started, so every non-guest setWx outcome closes
                                                    // the dialog and stops refresh indicators.
                                                    dismissProgressDialog()
                                                    MagicBus.post(ActionStopRefresh())
                                                    (this@AddWxActivity.findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing = false
                                                },
                                                { e ->
                                                    dismissProgressDialog()
                                                    MagicBus.post(ActionStopRefresh())
                                                    // Failures of setWx itself end here; the profile
                                                    // request is never started on this path.
                                                    if (e.message != "当前界面已改变") HttpToastUtil.toast(if (e.message == null) getString(R.string.net_error) else e.message!!, this@AddWxActivity)
                                                    (this@AddWxActivity.findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing = false
                                                }
                                        ).addInList(subscriptionList)
                            }
                        })
                        .show(supportFragmentManager, "")
            }
        }
    }

    /**
     * Marks the text through state.setClipTextBySelf before writing it to the system clipboard,
     * then shows copy_success whether or not the app launch below succeeds.
     */
    fun addWx(id:String){
        state.setClipTextBySelf(id)
        ClipboardManager(this).copyInClipboard(id)
        ToastUtil.toast(getString(R.string.copy_success), this)
        // The package manager supplies the launch intent, so the installed app opens at its
        // default entry; when isPkgInstalled is false, only a toast is shown.
        if (isPkgInstalled("com.tencent.mm")) {
            val intent = packageManager.getLaunchIntentForPackage("com.tencent.mm")
            startActivity(intent)
        } else {
            //检测到系统未安装微信APP，不能跳转
            ToastUtil.toast("你还未安装微信", this)
        }
    }
}
