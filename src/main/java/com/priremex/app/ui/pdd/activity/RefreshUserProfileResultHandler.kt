/*
 * Handles a user-profile response in one of three ways. A guest result toasts the message and
 * opens the re-login screen with action logout. A successful result stores the profile in
 * state.userProfileData. Any other result may toast the server message. Guest results return
 * early, while the other two then post ActionStopRefresh and stop the spinner.
 */
package com.priremex.app.ui.pdd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class RefreshUserProfileResultHandler<T>(private val  thisActivity: MagicBaseActivity, private val  isNeedHideErrorPage:Boolean, private val  isShowToast:Boolean ) : Action1<ResponseWrapper<T>> {

    override fun call(data: ResponseWrapper<T>) {
        when {
            data.is_guest() -> {
                ToastUtil.toast(data.message, thisActivity)

                // This activity is recorded in commonX.loginForwardActivity before the re-login
                // screen is launched.
                commonX.loginForwardActivity = thisActivity

                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                // HomeActivity stays open, and any other activity is finished.
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                return
            }
            data.status -> {
                // A null payload is only logged. The update below also needs this activity to
                // still be current, so an empty or late result changes nothing.
                if (data.data == null)
                    NLog.e("okhttp:data is null")
                //更新界面
                if (commonX.currentActivity == thisActivity && data.data != null) {
                    if(isNeedHideErrorPage) {//是否隐藏错误页面
                        thisActivity.hideErrorPage()
                    }
                    // The cast assumes T is UserProfileData; any other payload type throws
                    // ClassCastException here.
                    state.userProfileData = data.data!! as UserProfileData
                }
            }
            else -> {
                // The message is toasted only when isShowToast is true, and no state is changed.
                if (isShowToast)//是否显示错误提示
                    ToastUtil.toast(data.message, thisActivity)

                if (commonX.currentActivity == thisActivity) {
                }
            }
        }
        //停止刷新
        MagicBus.post(ActionStopRefresh())
        // This runs for both success and failure, so the spinner is reset whatever the outcome.
        val refresh_layout = thisActivity.findViewById<View>(R.id.refresh) as? SwipeRefreshLayout
        refresh_layout?.let {
            refresh_layout.isRefreshing = false
        }
    }

}
