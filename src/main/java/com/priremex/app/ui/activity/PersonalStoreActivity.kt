/*
 * Fetches the user's personal store link from the API, shows it in text_url, and offers buttons to
 * copy, share or open that link. Both initView and reload run refresh, which shows a progress
 * dialog, fetches on the IO thread and handles the result on the main thread. The three buttons
 * read text_url at tap time, so they act on whatever the last successful refresh wrote there. They
 * also share one one-second tap throttle through ViewX.touchTime.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ShareFileUtils
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import kotlinx.android.synthetic.main.activity_personal_store.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.example.lib_base.util.ToastUtil as BaseToastUtil

/**
 * The layout id is a constructor parameter with a default, so BaseActivity inflates
 * activity_personal_store unless another id is passed.
 */
class PersonalStoreActivity(
        override var content_layout_id: Int = R.layout.activity_personal_store
) : BaseActivity() {

    /**
     * The subscription is added to subscriptionList, and any refresh, including a pull-to-refresh
     * or a reload, goes through this method.
     */
    fun refresh() {
        val activity: MagicBaseActivity = this
        activity.showProgressDialog()
        api.getPersonalStoreData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // drop the result once the user has left this page
                    if (commonX.currentActivity != activity) {
                        // Throwing here sends the emission to the error callback instead of
                        // onNext; the message is matched again at the error callback so that this
                        // case shows no toast.
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({ wrapper: ResponseWrapper<APIs.PersonalStoreData> ->
                    if (wrapper.is_guest()) {
                        // A guest response records this activity as loginForwardActivity and opens
                        // YuFaDanReLoginActivity with action logout. HomeActivity stays open; any
                        // other host is finished.
                        ToastUtil.toast(wrapper.message, activity)
                        commonX.loginForwardActivity = activity
                        activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (activity !is HomeActivity) activity.finish()
                        return@subscribe
                    }
                    if (wrapper.status) {
                        if (wrapper.data == null) NLog.e("okhttp:data is null")
                        // The current activity is checked a second time here before the view is
                        // touched, and the data must be non-null; a null data only logs.
                        if (commonX.currentActivity == activity && wrapper.data != null) {
                            activity.hideErrorPage()
                            // The non-null check just above makes the !! assertion hold.
                            val data = wrapper.data!!
                            text_url.text = data.url
                        }
                    } else {
                        ToastUtil.toast(wrapper.message, activity)
                    }
                    //stop swipe animation
                    MagicBus.post(ActionStopRefresh())
                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    // This line runs on both the success and the failure status paths, but not on
                    // the guest path, which returns early.
                    activity.dismissProgressDialog()
                }, { e: Throwable ->
                    MagicBus.post(ActionHttpError())
                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    activity.dismissProgressDialog()
                    // Any other error is shown as a toast, with R.string.net_error used when the
                    // throwable has no message.
                    if (e.message != "当前界面已改变") {
                        ToastUtil.toast(if (e.message == null) activity.getString(R.string.net_error) else e.message!!, activity)
                    }
                })
                .addInList(activity.subscriptionList)
    }

    override fun reload() {
        //重新拉取数据
        refresh()
    }

    override fun initView() {
        super.initView()
        //处理个人商店逻辑
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        click_copy.onClick {
            // ignore repeated taps within one second
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // touchTime is shared by all three buttons, so a tap on one blocks the others too.
                // For example, a copy at t=0 makes a share at t=500 ms be ignored, while a share
                // at t=1000 ms goes through.
                ViewX.touchViewId = click_copy.id
                ViewX.touchTime = System.currentTimeMillis()
                ClipboardManager(this@PersonalStoreActivity).copyInClipboard(text_url)
                state.clipTextBySelf = text_url.text.toString()
                BaseToastUtil.toast(getString(R.string.copy_success), this@PersonalStoreActivity)
            }
        }
        click_share.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_share.id
                ViewX.touchTime = System.currentTimeMillis()
                ShareFileUtils.shareUrl(this@PersonalStoreActivity, text_url.text.toString())
            }
        }
        click_visit_store.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_visit_store.id
                ViewX.touchTime = System.currentTimeMillis()
                // The link is stored in state.url before the web view activity starts; only the
                // from extra is passed in the intent.
                state.url = text_url.text.toString()
                this@PersonalStoreActivity.startActivity<CommonWebViewActivity>("from" to "个人商城")
            }
        }
    }
}
