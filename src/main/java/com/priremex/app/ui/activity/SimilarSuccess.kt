/*
 * Fills the similar-products section of Commodity2Activity from a ProductData response and then
 * requests the leader status. Guest responses go to the relogin screen, as in the leader-status
 * handler. Successful ones replace owner.list_same, refresh same_adapter and toggle ll_same.
 * Failed ones may toast. All non-guest paths finish by posting ActionStopRefresh and clearing the
 * refresh spinner.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.widget.LinearLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SimilarSuccess<T>(private val thisActivity: MagicBaseActivity,
                        private val isNeedHideErrorPage: Boolean,
                        private val isShowToast: Boolean,
                        private val owner: Commodity2Activity,
                        private val ll_same:LinearLayout) : Action1<ResponseWrapper<T>> {
    override fun call(response: ResponseWrapper<T>) {
        // Guest session: send the user to the login screen
        if (response.is_guest) {
            ToastUtil.toast(response.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java,
                    arrayOf("action" to "logout"))
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (response.status) {
            if (response.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity && response.data != null) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // The cast assumes the payload is ProductData; otherwise ClassCastException is
                // thrown before the list is touched.
                val data = response.data!! as ProductData
                // Clearing before addAll replaces the old items instead of appending to them, and
                // the adapter is then told the whole data set changed.
                owner.list_same.clear()
                owner.list_same.addAll(data.items)
                owner.same_adapter?.notifyDataSetChanged()
                // An empty items list hides ll_same (View.GONE); one or more items make it
                // VISIBLE.
                if(data.items.isEmpty())ll_same.visibility=View.GONE
                else ll_same.visibility=View.VISIBLE
                // From this handler, the leader-status request starts only after the list was
                // applied. It is not started on failure, on a guest response or when the screen
                // has changed.
                owner.getLeaderStatus()
            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(response.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {

            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

    }

}
