/*
 * Applies a categories response to HomeFragment. Guest responses show a toast and open the
 * re-login screen. Successful responses are used only while the requesting activity is still
 * current. They replace the fragment's top category list and mark its first entry as selected.
 * They also mirror the list into the shared state, refresh the adapters and save the categories as
 * JSON in local storage. All other responses only show a toast.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.CategorieData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.util.JsonUtil
import com.priremex.app.util.LocalSpUtil
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomeCategoriesSuccessAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val fragment: HomeFragment
) : Action1<ResponseWrapper<out T>> {

    override fun call(t: ResponseWrapper<out T>) {
        // Guest responses open the login screen and then reach the refresh and progress-dialog
        // cleanup at the bottom too.
        if (t.is_guest) {
            ToastUtil.toast(t.message, thisActivity)
            // The requesting activity is recorded before the login screen starts with the action
            // "logout".
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open, and any other requesting activity is finished.
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (t.status) {
            // Null data is only logged here, and the code below still runs.
            if (t.data == null) NLog.e("okhttp:data is null")
            // If another activity is current, the payload is dropped.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                // The cast requires T to be CategorieData, and any other payload type throws a
                // ClassCastException.
                val data =
                    t.data!! as CategorieData
                /* 将数据设置进去 */
                fragment.listTop.clear()
                // The list is cleared first, so each response replaces it instead of adding to it.
                fragment.listTop.addAll(data.categories)
                // Only index 0 is set. With 3 categories, indexes 1 and 2 keep whatever select
                // value they arrived with. An empty list leaves nothing selected.
                if (fragment.listTop.isNotEmpty()) fragment.listTop[0].select = true
                /* 将数据存入到state */
                state.topList.clear()
                // addAll copies references, so state.topList and listTop share the same category
                // objects and their select flags.
                state.topList.addAll(fragment.listTop)
                // The adapters are nullable, and any that has not been created yet is skipped.
                fragment.homePagerAadpter?.notifyDataSetChanged()
                fragment.adapter?.notifyDataSetChanged()
                fragment.adapterLeft?.notifyDataSetChanged()
                /* 将数据存入本地 */
                LocalSpUtil.saveString(
                    state.category_name_sp,
                    JsonUtil.parseObjToString(data.categories)
                )
            }
        } else {
            // Failure messages are shown as a toast even when the requesting activity is no longer
            // current.
            ToastUtil.toast(t.message, thisActivity)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // Runs for success, failure and guest, even when the current activity has changed.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.id_mainfragment_refreshlayout) as? SwipeRefreshLayout)?.isRefreshing =
            false
        thisActivity.dismissProgressDialog()
    }

}
