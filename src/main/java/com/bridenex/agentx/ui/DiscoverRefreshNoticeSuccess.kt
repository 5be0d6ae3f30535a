/*
 * Applies a notice response to the fragment's header. A guest response sends the user to the
 * re-login screen and stops there. Otherwise a true status fills in the notice title, content and
 * unread badge, while a false status shows the server message unless it is suppressed. Both
 * non-guest paths then dismiss the progress dialog, post ActionStopRefresh and stop the spinner.
 */
package com.bridenex.agentx.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.save
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.R
import com.priremex.app.data_transfer_object.LatestNoticeItemData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.jetbrains.anko.wrapContent
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class DiscoverRefreshNoticeSuccess<T>(private val activity: BaseActivity,
                                      private val refresh: DiscoverRefresh)
    : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {

        // The toast appears only for the exact logged-in-elsewhere message. Every guest response
        // records the login forward activity, opens the re-login screen with action logout, and
        // finishes this activity unless it is HomeActivity.
        if (wrapper.is_guest()) {
            //第一种情况,被挤下线了
            if (wrapper.message == "此账号已在其他设备登录") {
                activity.toast(wrapper.message)
            }
            commonX.setLoginForwardActivity(activity)
            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (activity !is HomeActivity) {
                activity.finish()
            }
            return
        }

        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // Views are touched only while this activity is the current one, so a late response
            // for a screen no longer in front changes nothing.
            if (commonX.getCurrentActivity() == activity) {
                val data = (wrapper.data) as LatestNoticeItemData?
                val view = refresh.fragment.headerView
                if (data != null) {
                    val notice = data.notice
                    if (notice != null) {
                        // Stored notices of this type are cleared before this one is saved, so
                        // only the latest notice is kept locally.
                        notice.deleteAll()
                        notice.save()
                        view.findViewById<TextView>(R.id.text_notice_title).apply {
                            val params = layoutParams as ViewGroup.LayoutParams
                            params.height = wrapContent
                            layoutParams = params
                        }

                        view.findViewById<TextView>(R.id.text_notice_title).text = (notice.title)
                        view.findViewById<TextView>(R.id.text_notice_content).text = (notice.content)
                    }
                } else {
                    // With no data the title matches its parent's height and shows a placeholder.
                    // Non-null data with a null notice leaves the title and content unchanged.
                    view.findViewById<TextView>(R.id.text_notice_title).apply {
                        val params = layoutParams as ViewGroup.LayoutParams
                        params.height = matchParent
                        layoutParams = params
                    }
                    view.findViewById<TextView>(R.id.text_notice_title).text = ("暂时没有通知")

                }


                // The count comes from the shared state object, not from this response; a count of
                // 0 hides the badge.
                view.findViewById<TextView>(R.id.notice_number).text = (state.notices.number.toString())
                view.findViewById<TextView>(R.id.notice_number).visibility = if (view.findViewById<TextView>(R.id.notice_number).text == "0") View.GONE else View.VISIBLE
            }

        } else {
            // && binds tighter than ||, so the toast is skipped when a SuperSearchActivity is
            // searching or when no_toast is set. Clearing no_toast afterwards means it suppresses
            // only one message.
            if (activity is SuperSearchActivity && activity.isSearch() || activity.no_toast) {
                activity.no_toast = false
            } else {
                activity.toast(wrapper.message)
            }

        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        //数据返回后关闭下拉刷新动画
        (activity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false

    }
}
