/*
 * Handles the response of a share request in one of three ways, picked by the wrapper. A guest
 * response shows the message, hands the activity to commonX and opens the re-login screen with
 * action set to logout. A true status, while thisActivity is still commonX's current activity, can
 * hide the error page, toasts send_ok and posts ActionRefreshRecommand. Any other status toasts
 * the message and, for renewal or quota messages, offers a dialog that opens the continuation web
 * page.
 */
package com.priremex.app.ui.adapter

import android.content.Intent
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionRefreshRecommand
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.ShareProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.adapter.RecommendTabFriendRecyclerAdapter.CommonViewHolder

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.alert
import org.jetbrains.anko.noButton
import org.jetbrains.anko.okButton
import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 分享请求的响应回调
 */
class ShareResponseAction<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val holder: CommonViewHolder,
    holder1: CommonViewHolder
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // This branch goes on to the progress dialog and refresh spinner reset at the end, since
        // HomeActivity stays open under the login screen.
        if (wrapper.is_guest()) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity(Intent(thisActivity, YuFaDanReLoginActivity::class.java).apply {
                this.putExtra("action", "logout")
            })
            // Any other activity is closed once the login screen is started; the cleanup at the
            // end still runs on it.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else if (wrapper.status == true) {//信息发送成功
            // Null data is only logged, and the success steps below go on regardless.
            if (wrapper.data == null) NLog.e("okhttp:data is null")
            // A result that arrives after the user has moved to another activity skips the success
            // UI and gets only the shared cleanup.
            if (commonX.getCurrentActivity() == thisActivity) {
                thisActivity.run {
                    if(isNeedHideErrorPage) this.hideErrorPage()
                }
                val data = wrapper.data as ShareProductData?
                com.example.lib_base.util.ToastUtil.toast(holder.context.getString(R.string.send_ok),holder.context)
                // This event goes through EventBus while ActionStopRefresh goes through MagicBus,
                // so each subscriber must listen on the matching bus.
                EventBus.getDefault().post(ActionRefreshRecommand()) //刷新好友的分享数据
            }
        } else {
            //发送消息失败
            if ((thisActivity !is SuperSearchActivity || state.isSearch().not()) && !thisActivity.no_toast)
                // The toast is skipped on a SuperSearchActivity while state.isSearch() is true, or
                // when no_toast is set. A skip clears no_toast, so setting it silences one failure
                // toast and the next failure toasts again.
                ToastUtil.toast(wrapper.message, thisActivity)
            else thisActivity.no_toast = false
            if (commonX.getCurrentActivity() == thisActivity) {
                // The two checks are separate substring tests, so a message holding both phrases
                // opens both dialogs.
                if (wrapper.message.contains("续费"))
                    holder.context.alert {
                        title = "服务提示"
                        message = wrapper.message
                        okButton {
                            it.dismiss()
                            // The renewal is paid on the web continuation page, as the fragment's ShareResponseAction does.
                            state.url = state.userProfileData.taoke.url + "continuation?extra=" + (wrapper.data as ShareProductData?)?.extra
                            // The address travels in state.url, set just above, and the intent
                            // carries only the from extra. If data is null, the query ends in
                            // extra=null.
                            holder.context.startActivity<CommonWebViewActivity>("from" to "支付")
                        }
                        noButton {
                            it.dismiss()
                        }
                    }.show()
                if (wrapper.message.contains("服务配额不足")) {
                    holder.context.alert {
                        messageResource = R.string.fuwupeieamburuho_shengjino
                        titleResource = R.string.yulanfuwuhuozhezhu
                        okButton {
                            // Non-null data of another type makes the cast in the URL below throw.
                            it.dismiss()
                            // More quota is bought on the same continuation page.
                            state.url = state.userProfileData.taoke.url + "continuation?extra=" + (wrapper.data as ShareProductData?)?.extra
                            holder.context.startActivity<CommonWebViewActivity>("from" to "支付")
                        }
                        noButton {
                            it.dismiss()
                        }
                    }.show()
                }
            }
        }
        // Reached on success, failure and the guest redirect alike, even when the activity is no
        // longer current.
        thisActivity.dismissProgressDialog()
        // The spinner lookup after this post uses a safe cast, so an activity without
        // mSwipeRefreshLayout, or with another view type under that id, is left alone.
        MagicBus.post(ActionStopRefresh())
        ((thisActivity.findViewById<View>(R.id.mSwipeRefreshLayout)) as? SwipeRefreshLayout)?.isRefreshing =
            false
    }
}
