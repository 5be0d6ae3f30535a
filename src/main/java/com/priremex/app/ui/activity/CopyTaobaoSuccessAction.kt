/*
 * Handles a copy response according to its flags. A guest response shows a toast with the message
 * and stores this activity as the login target. It then opens re-login with action "logout" and
 * closes the activity unless it is HomeActivity. A successful response with data, while this
 * activity is still current, stores the CommandData on the handler's activity, builds a link from
 * its code, copies that link to the clipboard and records it in state. Any other response only
 * shows a toast. All non-guest paths then post ActionStopRefresh, stop swipe-refresh and dismiss
 * the progress dialog.
 */
package com.priremex.app.ui.activity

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

class CopyTaobaoSuccessAction<T>(val thisActivity: MagicBaseActivity, val isNeedHideErrorPage:Boolean,val handler:CopyTaobaoClick)
    : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (t.is_guest) {//跳转到登录页
            ToastUtil.toast(t.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        } else if (t.status) {
            if (t.data == null) {
                //信息为空
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity && t.data != null) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                //更新界面显示
                val commandData = t.data!! as CommandData
                // The cast to CommandData holds because CopyTaobaoClick builds this action for the
                // getCommand request.
                handler.activity.commandData = commandData
                handler.activity.commandData?.let {
                    // Each ｛淘口令｝ placeholder in the taobao_link string is replaced by the command
                    // code. For example, the template "a｛淘口令｝b" with code "X" gives "1aXb/".
                    val taobaoLink = "1" + handler.activity.getString(R.string.taobao_link).replace("｛淘口令｝",it.code) + "/"
                    ClipboardManager(handler.activity).copyInClipboard(taobaoLink)
                    state.clipText = taobaoLink
                    state.clipTextBySelf = taobaoLink
                    com.example.lib_base.util.ToastUtil.toast(handler.activity.getString(R.string.copy_success),handler.activity)
                }
            }
        } else {
            ToastUtil.toast(t.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        //通知界面各种状态动画等停止
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }
}
