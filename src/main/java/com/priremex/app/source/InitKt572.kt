/*
 * Response handler for a MagicBaseActivity whose failure callback takes no arguments and whose
 * error toast depends on isShowToast. Success goes to function and failure goes to failFunction,
 * each only while the activity is still current per commonX. Unlike the BaseActivity handlers, it
 * never calls dismissProgressDialog. It only posts ActionStopRefresh and clears the swipe spinner.
 */
package com.priremex.app.source

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt572<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // A guest response toasts and opens the re-login screen, then reaches the refresh cleanup
        // below.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            //todo 强行登出用的
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open under the re-login screen, and other activities are
            // finished.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else {
            if (wrapper.status) { // 真true表示真success
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                if (commonX.getCurrentActivity() == thisActivity) {
                    if (isNeedHideErrorPage)
                        thisActivity.hideErrorPage()
                    // A null data is passed on after the log line above.
                    function(wrapper.data)
                }
            } else {
                // There is no no_toast or search check here; isShowToast alone decides, and the
                // decision applies to every failure.
                if (isShowToast)
                    ToastUtil.toast(wrapper.message, thisActivity)

                // failFunction receives nothing, so callers cannot read the failed wrapper's
                // message or status.
                if (commonX.getCurrentActivity() == thisActivity) {
                    failFunction()
                }

            }
        }

        MagicBus.post(ActionStopRefresh())
        // When id_swipe is absent or not a SwipeRefreshLayout, the reset is skipped.
        val refreshLayout = thisActivity.findViewById<View>(R.id.id_swipe)
        if (refreshLayout is SwipeRefreshLayout) {
            refreshLayout.isRefreshing = false
        }
    }
}
