/*
 * Handles one ResponseWrapper for a BaseActivity screen the same three ways as the
 * MagicBaseActivity variants (guest, success or failure), but it also lets the activity mute its
 * failure toast. Callbacks fire only while the activity is commonX's current one, and the cleanup
 * after the when block runs for all three outcomes.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * BaseActivity variant: function may get null data, failFunction gets the whole wrapper, and the
 * progress dialog is closed on every path, the guest one too.
 */
fun <T : Any> ResponseWrapper<T>.doOnNext(
        thisActivity: BaseActivity,
        isNeedHideErrorPage: Boolean = true,
        function: (data: T?) -> Unit,
        failFunction: (wrapper: ResponseWrapper<T>) -> Unit = { })= Action1<ResponseWrapper<T>> {
    when {
        it.is_guest() -> {
            ToastUtil.toast(it.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if(thisActivity !is HomeActivity)thisActivity.finish()
        }
        it.status-> {
            if (it.data == null)
                NLog.e("okhttp:data is null")
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                function(it.data)
            }
        }else->{
            // a suppressed toast only skips this one message
            if(!(thisActivity is SuperSearchActivity&&state.isSearch)&&!thisActivity.no_toast)
            ToastUtil.toast(it.message, thisActivity)
            else thisActivity.no_toast=false
            if(commonX.currentActivity==thisActivity){
                // This call is skipped when the user has moved to another screen, though the toast
                // above may still have been shown.
                failFunction(it)
            }
        }
    }
    thisActivity.dismissProgressDialog()
    MagicBus.post(ActionStopRefresh())
    val refresh_layout = thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
    refresh_layout?.isRefreshing = false
}
