/*
 * Success path of the activity-links request. A guest response sends the user to the relogin
 * screen in the same way as CategoryResultHandler and returns early. A good response with data,
 * while thisActivity is current, hides the error page and stores the result in
 * homeActivity.pddUrlData, which the ll_red, ll_dish and ll_shave clicks read. Other cases only
 * log or toast, and every non-guest path stops the refresh and closes the progress dialog.
 */
package com.priremex.app.ui.pdd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.PddActivityData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PddActivityResultHandler<T>(
        private val thisActivity: MagicBaseActivity,
        private val isNeedHideErrorPage: Boolean,
        private val homeActivity: PddHomeActivity
) : Action1<ResponseWrapper<out T>> {
    override fun call(resource: ResponseWrapper<out T>) {
        if (resource.is_guest) {
            ToastUtil.toast(resource.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        if (resource.status) {
            if (resource.data == null) NLog.e("okhttp:data is null")
            if (commonX.currentActivity == thisActivity && resource.data != null) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                // Until this assignment, pddUrlData holds a default PddActivityData, so clicks
                // made before the response use its values.
                homeActivity.pddUrlData = resource.data as PddActivityData
            }
        } else {
            ToastUtil.toast(resource.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.pull_to_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }
}
