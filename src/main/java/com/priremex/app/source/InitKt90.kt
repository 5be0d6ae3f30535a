/*
 * Handles one response wrapper for a BaseActivity. A guest is shown a toast and sent to the
 * relogin screen with a logout action. Otherwise success hands the data to function and failure
 * may toast and then calls failFunction, each only while this activity is still
 * commonX.currentActivity. After the branch it dismisses the progress dialog, posts
 * ActionStopRefresh on MagicBus and stops the srl spinner.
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
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt90<T>(val thisActivity: BaseActivity,
                  val isNeedHideErrorPage: Boolean,
                  val function: (data: T) -> Unit,
                  val failFunction: (wrapper: ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(wrapper: ResponseWrapper<T>) {
        val thiz = thisActivity
        // The progress dialog, refresh stop event and spinner reset at the end run for guests
        // too.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thiz)
            // Records which activity the login screen forwards back to; a BaseActivity that is not
            // a MagicBaseActivity stores null.
            commonX.loginForwardActivity = (thiz as? MagicBaseActivity)
            thiz.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // The home activity stays open beneath the login screen, and any other activity is
            // finished.
            if (thisActivity !is HomeActivity)
                thiz.finish()
        } else {
            if (wrapper.status) {
                if (wrapper.data == null) {
                    NLog.e("okhttp:data is null")
                }
                // This is an identity check: after the user navigates away, function is skipped
                // but the cleanup below still runs.
                if (commonX.currentActivity === thiz) {
                    if (isNeedHideErrorPage) {
                        thiz.hideErrorPage()
                    }
                    // The cast is unchecked, so null data reaches function instead of throwing.
                    function.invoke(wrapper.data as T)
                }
            } else {
                // no_toast suppresses a single failure toast and is cleared here, so the next
                // failure toasts again; a SuperSearchActivity whose state.isSearch() is true also
                // skips the toast and clears the flag.
                if ((thiz is SuperSearchActivity && state.isSearch()) || thiz.no_toast){
                    thiz.no_toast = false
                }else{
                    ToastUtil.toast(wrapper.message, thiz)
                }
                if (commonX.currentActivity === thiz) {
                    failFunction.invoke(wrapper)
                }
            }
        }

        thiz.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // findViewById gives null when the layout has no srl view, and the safe cast skips any
        // view that is not a SwipeRefreshLayout.
        thiz.findViewById<View>(R.id.srl)?.let { (it as? SwipeRefreshLayout)?.isRefreshing = false }
    }
}
