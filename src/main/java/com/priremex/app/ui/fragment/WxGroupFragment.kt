package com.priremex.app.ui.fragment

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ShareFileUtils
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class WxGroupFragment : RefreshFragment() {

    class ActionNoProgress4<T>(val thisActivity: MagicBaseActivity,
                               val isNeedHideErrorPage: Boolean = false,
                               val isShowToast: Boolean = false,
                               private val outer: WxGroupFragment) : Action1<ResponseWrapper<out T>> {
        override fun call(wrapper: ResponseWrapper<out T>) {
            // Throwing here aborts the chain once the user has left this activity.
            // ActionNoProgress5Error recognizes the message and skips its toast.
            if (commonX.currentActivity != thisActivity) {
                throw Throwable("当前界面已改变")
            }
        }
    }

    private fun shareQq() {
        pushEvent("share_qq")
        share = true
        originShare {
            ShareFileUtils.shareImageToQQ(context, imagePaths)
        }
    }

    private fun shareQZone() {
        pushEvent("share_qqzone")
        share = true
        originShare {
            ShareFileUtils.shareImageToQZone(context, imagePaths)
        }
    }

    object OnResume2 : () -> Unit {
        override fun invoke() {
        }
    }

    inner class OriginShare1(private val functor: () -> Unit) : () -> Unit {
        override fun invoke() {
            // Sharing runs only inside the saveImagesLocal callback, after the images are saved.
            saveImagesLocal {
                functor()
            }
        }
    }

    class ActionNoProgress5Check<T>(val thisActivity: MagicBaseActivity,
                                    val isNeedHideErrorPage: Boolean = false,
                                    val isShowToast: Boolean = false,
                                    private val outer: ActionNoProgress5) : Action1<ResponseWrapper<out T>> {
        override fun call(wrapper: ResponseWrapper<out T>) {
            if (commonX.currentActivity != thisActivity) {
                throw Throwable("当前界面已改变")
            }
        }
    }

    /**
     * Holds the fragment so the success action can reach it through outer.outer.
     */
    class ActionNoProgress5(val outer: WxGroupFragment)

    class ActionNoProgress5Success<T>(val thisActivity: MagicBaseActivity,
                                      val isNeedHideErrorPage: Boolean = false,
                                      val isShowToast: Boolean = false,
                                      private val outer: ActionNoProgress5) : Action1<ResponseWrapper<out T>> {
        override fun call(wrapper: ResponseWrapper<out T>) {
            // Guest responses go to the re-login screen and return early, so this path neither
            // posts ActionStopRefresh nor resets the swipe refresh. HomeActivity is kept open
            // underneath.
            if (wrapper.`is_guest`) {
                ToastUtil.toast(wrapper.message, thisActivity)
                commonX.setLoginForwardActivity(thisActivity)
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                return
            }
            if (wrapper.`status`) {
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // 仅在当前界面仍是该界面时更新
                if (commonX.currentActivity == thisActivity) {
                    if (isNeedHideErrorPage) {
                        thisActivity.hideErrorPage()
                    }
                    outer.outer.shareTemplateData = wrapper.data!! as APIs.ShareTemplateData
                }
            } else {
                if (isShowToast) {
                    ToastUtil.toast(wrapper.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity) {
                }
            }
            // Reached for both success and failure status, so the refresh indicator stops either
            // way.
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.let {
                it.isRefreshing = false
            }
        }
    }

    class ActionNoProgress5Error<T>(val thisActivity: MagicBaseActivity,
                                    val isNeedHideErrorPage: Boolean = false,
                                    val isShowToast: Boolean = false,
                                    private val outer: ActionNoProgress5) : Action1<Throwable> {
        override fun call(e: Throwable) {
            // The error is posted and the indicator stopped before the early return below, so even
            // a screen-change abort resets the refresh.
            MagicBus.post(ActionHttpError())
            (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.let {
                it.isRefreshing = false
            }
            //这里是为了解决我自己定义的error消息给拦截下来了
            if (e.message == "当前界面已改变") {
                return
            }
            // Throwables without a message fall back to the generic network error text.
            var message: String = (e.message ?: thisActivity.getString(R.string.net_error).toString())
            Log.e("11111111", message!!)

            if (isShowToast) {
                ToastUtil.toast(message, thisActivity)
            }
        }
    }
}
