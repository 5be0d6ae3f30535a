package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.NewTaskData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 新任务请求结果
 */
class RefreshResultAction<T: Any>(private val activity: MagicBaseActivity,
                                  private val isNeedHideErrorPage:Boolean,
                                  private val isShowToast:Boolean,
                                  private val owner: TaskNewFragmentRefresh
                                  ) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        // Guest responses go to re-login with action "logout", then on to ActionStopRefresh and
        // the spinner reset.
        if (t.is_guest){
            ToastUtil.toast(t.message,activity)
            commonX.setLoginForwardActivity(activity)
            AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            /**
             * 如果当前Activity不是HomeActivity则finish()
             */
            if (activity !is HomeActivity){
                // HomeActivity stays open; any other activity is finished.
                activity.finish()
            }
        }else if(t.status){
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Checked again because the activity may change after the check action ran. The UI
            // updates only while this activity is current.
            if (commonX.getCurrentActivity() == activity && t.data != null) {
                if (isNeedHideErrorPage && isNeedHideErrorPage) activity.hideErrorPage()
                // The cast relies on the caller subscribing with a NewTaskData response, as
                // TaskNewFragmentRefresh does.
                val data = t.data!! as NewTaskData
                owner.fragment.refreshUI(data)
            }
        }else{
            // A false status only toasts, then still falls through to stop the refresh.
            if(isShowToast)ToastUtil.toast(t.message,activity)
        }

        // Reached for true and false status and for guests, so the spinner stops on every result.
        MagicBus.post(ActionStopRefresh())
        activity.findViewById<View>(R.id.swipe_refresh_layout).apply {
            if (this is SwipeRefreshLayout) {
                isRefreshing = false
            }
        }
    }
}
