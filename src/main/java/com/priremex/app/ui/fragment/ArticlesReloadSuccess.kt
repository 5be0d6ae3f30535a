/*
 * Handles a reload response in one of three branches. A guest response goes to re-login. A
 * response with a true `status` appends the new page of articles, but only while this activity is
 * still current and data is present. Any other response pauses load-more and may show the server
 * message. Every branch then ends the same way: it posts `ActionStopRefresh` and clears the
 * spinner on `refresh_layout` if one exists.
 */
package com.priremex.app.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ArticleData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class ArticlesReloadSuccess<T>(private val activity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val isShowToast: Boolean, private val parent: ArticlesReload) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // A guest response sends the user to re-login with action=logout. HomeActivity stays open
        // and other activities finish. The refresh reset at the end runs for it too.
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, activity)
            commonX.loginForwardActivity = activity
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (activity !is HomeActivity) {
                activity.finish()
            }
        } else if (wrapper.status) {
            // Null data is only logged here. The condition below then skips the list update, so a
            // successful response without data changes nothing except the refresh state.
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // 如果时当前要展示的页面
            if (commonX.currentActivity == activity && wrapper.data != null) {
                if (isNeedHideErrorPage && isNeedHideErrorPage) {
                    activity.hideErrorPage()
                }
                // This unchecked cast relies on `ArticlesReload` creating this action with
                // `ArticleData` as `T`. Any other payload type would throw `ClassCastException` at
                // this point.
                val data = wrapper.data as ArticleData
                // 显示当前页面
                parent.fragment.next = data.next
                // Items go into both the fragment's list and the adapter, so the two stay the same
                // length.
                parent.fragment.businessList.addAll(data.items)
                parent.fragment.businessAdapter.addAll(data.items)
            }
        } else {
            // A false `status` pauses the load-more footer just as a thrown error does.
            parent.fragment.businessAdapter.pauseMore()
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, activity)
            }
            // 如果时当前要展示的页面
            if (commonX.currentActivity == activity) {

            }
        }

        // This runs after all three branches, including the guest case that may have just finished
        // the activity.
        MagicBus.post(ActionStopRefresh())
        val refresh_layout = activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout
        refresh_layout?.isRefreshing = false
    }
}
