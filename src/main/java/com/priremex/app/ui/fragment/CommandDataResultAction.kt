/*
 * Routes a network ResponseWrapper to the BaseActivity it was built for, branching on the outcome.
 * A guest response shows the message, stores the activity in commonX.loginForwardActivity and
 * opens the re-login screen with action "logout". A successful response is stored in shared state
 * and passed to the functor, but only while the activity is still current. A failed response shows
 * a toast unless it is suppressed. Except for the guest case, every path then dismisses the
 * progress dialog, posts ActionStopRefresh and stops any swipeRefresh spinner.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class CommandDataResultAction<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val functor: (CommandData) -> Unit
) : Action1<ResponseWrapper<T>> {

    override fun call(wrapper: ResponseWrapper<T>) {

        if (wrapper.is_guest()) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>(
                "action" to "logout"
            )
            // HomeActivity stays open; any other activity is finished after the re-login screen is
            // started.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            // Returning here skips the progress-dialog and refresh cleanup at the end of the
            // method.
            return
        } else if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // If the user has left this activity, the data is dropped, including the
            // state.commandData update.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()

                val data = wrapper.data as CommandData?
                state.commandData = data
                data?.let { functor(it) }
            }
        } else {
            // This parses as (SuperSearchActivity and searching) or no_toast; in either case the
            // one-shot no_toast flag is cleared and no toast is shown.
            if (thisActivity is SuperSearchActivity && state.isSearch() || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else
                ToastUtil.toast(wrapper.message, thisActivity)
        }
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipeRefresh) as? SwipeRefreshLayout)?.isRefreshing = false

    }
}
