/*
 * Handles each ResponseWrapper from the JD commodity request. A guest response opens the re-login
 * screen and finishes the activity unless it is HomeActivity. A successful response with data,
 * while this activity is still current, is stored as CommandData on the outer activity and becomes
 * a JD link text that is copied to the clipboard and into shared state. Any other response shows
 * its message. Every path except the guest one then stops refresh indicators and dismisses the
 * progress dialog.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class ResponseHandlerAction<T>(
        private val thisActivity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val outer: JdCommodityActivity
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        when {
            t.is_guest -> {
                //回到登录界面
                ToastUtil.toast(t.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if (thisActivity is HomeActivity) {

                } else {
                    thisActivity.finish()
                }
                // Returning here skips the refresh and progress-dialog cleanup at the end.
                return
            }
            t.status -> {
                if (t.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // This identity check means a response that arrives after navigating away is not
                // applied.
                if (commonX.currentActivity === thisActivity && t.data != null) {
                    if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                    // The cast has no check, so T must actually be CommandData or this throws
                    // ClassCastException.
                    outer.commandData = t.data!! as CommandData
                    if (outer.commandData != null) {
                        var string = outer.getString(R.string.jd_link)
                        // The placeholder uses full-width braces and must match the resource text
                        // exactly, or the link is not inserted.
                        string = string.replace("｛京东链接｝", outer.commandData!!.short_url)
                        ClipboardManager(outer).copyInClipboard(string)
                        state.clipText = string
                        state.clipTextBySelf = string
                        com.example.lib_base.util.ToastUtil.toast(
                                outer.getString(R.string.copy_success), outer
                        )
                    }
                }
            }
            else -> {
                ToastUtil.toast(t.message, thisActivity)
                if (commonX.currentActivity === thisActivity) {

                }
            }
        }
        // This runs after both success and failure responses, so the indicators stop either way.
        MagicBus.post(ActionStopRefresh())
        //隐藏刷新
        val viewById = thisActivity.findViewById<View>(R.id.swipeRefreshLayout)
        // The type check skips this step when the layout has no SwipeRefreshLayout under that id.
        if (viewById is SwipeRefreshLayout) {
            viewById.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
    }

}
