/*
 * Handles a successful update-check response for a given MainActivity with the same routing as
 * checkUpdate: guests go to re-login, a new version raises the update alert, and anything else
 * moves on through toNext. It reads and writes download_url on thisFragment, so downloadApk sees
 * the stored link.
 */
package com.bridenex.agentx

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.IsUpdateAppData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.alert
import org.jetbrains.anko.browse
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MainActivityInitViewAction2<T>(private val thisActivity: MagicBaseActivity, private val thisFragment: MainActivity,outContext: MainActivity) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {
        // Guest responses start the re-login screen with action logout and finish thisActivity
        // unless it is a HomeActivity.
        if (wrapper.is_guest) {
            if (wrapper.message == "此账号已在其他设备登录") {
                thisActivity.toast(wrapper.message)
            }
            val activity = thisActivity
            // 传递当前Activity引用，等待回调
            commonX.loginForwardActivity = thisActivity
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (activity !is HomeActivity) activity.finish()
            // The early return skips the refresh and progress cleanup at the end.
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // Only a still-current activity may show the alert or move on; otherwise only the
            // cleanup below runs.
            if (commonX.currentActivity === thisActivity) {
                val isUpdateAppData = wrapper.data!! as IsUpdateAppData
                // Stored on thisFragment because downloadApk reads the field, not a parameter.
                thisFragment.download_url= isUpdateAppData.download_url
                if (isUpdateAppData.is_new) {
                    thisFragment.alert {
                        isCancelable = false
                        title = "有新版本，请更新"
                        message = isUpdateAppData.description
                        // With is_forced the ignore button is omitted and the alert is
                        // non-cancelable, so updating is the only way out.
                        if (!isUpdateAppData.is_forced) {
                            negativeButton("忽略") {
                                it.dismiss()
                                thisFragment.toNext()
                            }
                        }
                        positiveButton("去更新") {
                            if (thisFragment.download_url != null) {
                                // Links ending in apk are downloaded in-app; others open in the
                                // browser.
                                if (thisFragment.download_url.endsWith("apk")) {
                                    thisFragment.downloadApk()
                                } else {
                                    thisFragment.browse(thisFragment.download_url)
                                }
                            } else {
                                thisFragment.toast("获取到下载链接为空")
                            }
                        }
                    }.show()
                } else {
                    thisFragment.toNext()
                }
            }
        } else {
            // A false status shows the server message and still proceeds to HomeActivity.
            thisActivity.toast(wrapper.message)
            if (commonX.currentActivity === thisActivity) {
                thisFragment.toNext()
            }
        }

        // Reached by every non-guest response: stops refresh listeners, clears the swipe indicator
        // when that view exists as a SwipeRefreshLayout, and hides the progress view.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }

}
