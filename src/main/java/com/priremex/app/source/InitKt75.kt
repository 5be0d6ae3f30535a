/*
 * Routes a parsed ResponseWrapper for a BaseActivity: guests are sent to the re-login screen,
 * successes hand wrapper.data, possibly null, to function, and failures may toast and then pass
 * the whole wrapper to failFunction. Both callbacks run only while commonX.currentActivity equals
 * thisActivity. Every path ends by posting ActionStopRefresh and stopping the swipe_refresh
 * spinner, and no progress dialog is touched here.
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
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt75<T>(
    private val thisActivity: BaseActivity,
    private val function: (data: T?) -> Unit,
    private val failFunction: (wrapper: ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        if (wrapper.is_guest){
            val message = wrapper.message
            com.example.lib_base.util.ToastUtil.toast(message,thisActivity)

            commonX.setLoginForwardActivity(thisActivity)
            // Unlike the other handlers, this passes no "action" extra.
            thisActivity.startActivity<YuFaDanReLoginActivity>()

            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        }else{
            if (wrapper.status) {
                if (wrapper.data === null) {
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess","已成功解析data——"+wrapper.data)
                if (commonX.currentActivity == thisActivity) {
                    // Unlike the non-null handlers, null data is forwarded here, so function must
                    // cope with null.
                    function(wrapper.data)
                }
            } else {
                // The toast is suppressed during an active search in SuperSearchActivity or when
                // no_toast is set, and either way no_toast is cleared, so setting it once silences
                // only the next failure toast.
                if ((thisActivity is SuperSearchActivity && state.isSearch ) || thisActivity.no_toast){
                    thisActivity.no_toast = false
                }else{
                    ToastUtil.toast(wrapper.message, thisActivity)
                }

                if (commonX.currentActivity == thisActivity)
                    failFunction(wrapper)
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing =
            false
    }
}
