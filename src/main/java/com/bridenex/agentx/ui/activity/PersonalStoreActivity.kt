/*
 * Fetches the user's personal store link from the API, shows it, and lets the user copy it, share
 * it or open it in a web view. initView calls refresh, which runs the request on the IO scheduler,
 * handles the result on the main thread and adds the subscription to subscriptionList. The result
 * takes one of three paths: the guest path sends the user to the relogin screen, a successful
 * result fills text_url, and anything else shows a toast. initEvent wires three buttons that all
 * read text_url, so they act on the link the last successful refresh wrote there, and all three
 * share one debounce timestamp in ViewX.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.state
import com.bridenex.agentx.ui.CommonWebViewActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import kotlinx.android.synthetic.main.activity_personal_store.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

/**
 * content_layout_id defaults to the personal store layout, whose synthetic views (text_url and the
 * three click views) are used throughout.
 */
class PersonalStoreActivity(override var content_layout_id: Int = R.layout.activity_personal_store) : BaseActivity() {
    override
    fun initView() {
        super.initView()

        // The request starts only after super.initView has run, once per initView call.
        refresh()

    }

    fun refresh(){

        // Typed as MagicBaseActivity so the check against HomeActivity below is made on this
        // reference.
        val thisActivity: MagicBaseActivity = this
        val sub = api.getPersonalStoreData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Drop the response if the user has already left this screen
                    if (commonX.currentActivity != this)
                        // Throwing moves the result to the error handler, which recognises it by
                        // this exact text; the check there must stay in sync with this message.
                        throw Throwable("当前界面已改变")
                }
                .subscribe({
                    // A guest result stores this screen in commonX.loginForwardActivity, opens the
                    // relogin screen with action "logout", and finishes this screen unless it is a
                    // HomeActivity; the return skips the rest of this handler.
                    if (it.is_guest){
                        // Only this one message gets a toast before the redirect.
                        if (it.message == "此账号已在其他设备登录"){
                            toast(it.message)
                        }
                        commonX.loginForwardActivity = this
                        startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (thisActivity !is HomeActivity)
                            this@PersonalStoreActivity.finish()
                        return@subscribe
                    }
                    if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——${it.data}")

                        // The url is written only when data is non-null and this screen is still
                        // current; a null data was only logged above.
                        if (commonX.currentActivity == this@PersonalStoreActivity && it.data != null) {
                            val data = it.data!!
                            text_url.text = data.url
                        }
                    } else {
                        toast(it.message)

                        if (commonX.currentActivity == this) {
                        }
                    }
                    // Reached for both status true and status false.
                    MagicBus.post(ActionStopRefresh())
                    (findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                }, {
                    MagicBus.post(ActionHttpError())
                    (findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()

                    // Any message containing a host-resolution failure shows the network toast and
                    // returns early, so the log line at the end is skipped.
                    if (it.message?.contains("Unable to resolve host") == true) {
                        toast("网络不顺畅，请稍后重试")
                        return@subscribe
                    }
                    // The screen-changed error thrown above shows no toast but still reaches the
                    // final log line.
                    if (it.message != "当前界面已改变")
                        when (it.message) {
                            "Unable to resolve host \"api.shop-service.example\": No address associated with hostname" -> {
                                toast("网络不顺畅，请稍后重试")
                            }
                            "当前界面已改变" ->{}
                            else -> {
                                toast("网络不顺畅，请稍后重试")
                                Log.e("网络故障", it.message ?: "")
                            }
                        }
                    NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                })
        sub.addInList(subscriptionList)
    }

    override fun initEvent() {
        super.initEvent()

        click_copy.onClick {
            // A tap counts only when at least 500 ms have passed since ViewX.touchTime, which all
            // three buttons update. For example, a tap on share 300 ms after copy is ignored.
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_copy.id
                ViewX.touchTime = System.currentTimeMillis()

                val clipboardManager = ClipboardManager(this@PersonalStoreActivity)
                clipboardManager.copyInClipboard(this@PersonalStoreActivity.text_url)

                // Records the copied text in state through setClipTextBySelf, in addition to the
                // clipboard copy above.
                state.setClipTextBySelf(this@PersonalStoreActivity.text_url.text.toString())

                toast("已复制")

            }
        }
        click_share.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_share.id
                ViewX.touchTime = System.currentTimeMillis()
                ShareFileUtils.shareUrl(this@PersonalStoreActivity, this@PersonalStoreActivity.text_url.text.toString())
            }

        }
        click_visit_store.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_visit_store.id
                ViewX.touchTime = System.currentTimeMillis()
                // The web view receives the url through shared state.url rather than an intent
                // extra, so the url is set before startActivity.
                state.url = this@PersonalStoreActivity.text_url.text.toString()
                startActivity<CommonWebViewActivity>("from" to "个人商城")
            }
        }
    }
}
