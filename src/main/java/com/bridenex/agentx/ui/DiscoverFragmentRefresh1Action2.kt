/*
 * Handles a parsed discover-refresh response in one of three ways, chosen by flags on the wrapper.
 * A guest response sends the user to the re-login screen, a successful one fills the discover
 * fragment's header and academy list from a DiscoverPortalData, and any other response shows the
 * server message as a toast. Outside the guest branch, the call then posts ActionStopRefresh on
 * MagicBus, clears the swipe spinner and dismisses the progress view. Header clicks go through a
 * shared debounce that reads and writes the touch time kept in ViewX, so taps on different views
 * share one 500 ms window.
 */
package com.bridenex.agentx.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.DiscoverPortalData
import com.priremex.app.data_transfer_object.NoticeItemData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.activity.NoticesActivity

import com.vicpin.krealmextensions.queryFirst

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class DiscoverFragmentRefresh1Action2<T>(private val thisActivity: MagicBaseActivity, private val refresh: DiscoverFragmentRefresh1): Action1<ResponseWrapper<out T>> {
    override fun call(data: ResponseWrapper<out T>) {
        // is_guest is checked before status, so a guest response always goes to re-login whatever
        // its status, and it returns before the refresh indicators are reset.
        if (data.is_guest) {
            // Only this exact server message, which says the account is logged in on another
            // device, is shown as a toast; any other guest message logs out without a toast.
            if (data.message == "此账号已在其他设备登录") {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(data.message)
                    show()
                }
            }
            // Records this activity in commonX before launching re-login with the action "logout".
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays on the back stack; any other activity is finished.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        } else if (data.status) {
            // A null payload is only logged here; the `!!` below would then throw.
            if (data.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + data.data)
            // Views are updated only while this activity is still the current one; otherwise the
            // data is dropped, but the cleanup after the branches still runs.
            if (thisActivity == commonX.currentActivity) {
                // T is not checked, so the payload is cast directly; any type other than
                // DiscoverPortalData fails with a ClassCastException.
                val data1 = data.data!! as DiscoverPortalData
                refresh.fragment.kefu = data1.kefu
                // Clearing before adding replaces the list, so repeated refreshes do not duplicate
                // entries.
                refresh.fragment.discoverAcademyRecyclerAdapter.run {
                    clear()
                    addAll(data1.academy)
                }
                val headerView = refresh.fragment.headerView
                GlideApp.with(headerView).load(state.userProfileData.taoke.avatar).placeholder(R.mipmap.default_avatar).circleCrop().into(headerView.findViewById<ImageView>(R.id.image_avatar))
                // Click listeners are set again on every successful refresh, so each handler reads
                // its menus from the latest response.
                headerView.findViewById<LinearLayout>(R.id.layout_kefu).singleClick {
                    headerView.findViewById<LinearLayout>(R.id.layout_kefu).expand(data1.kefu?.timeline_menu_id)
                }
                headerView.findViewById<LinearLayout>(R.id.layout_discover_ranking).singleClick {
                    // The target URL is handed over through the shared state.url rather than the
                    // intent; only the "from" title travels as an extra.
                    state.url = data1.menus.rankingList
                    refresh.fragment.requireActivity().startActivity<CommonWebViewActivity>("from" to "引流榜")
                }
                headerView.findViewById<LinearLayout>(R.id.layout_command).singleClick {
                    state.url = data1.menus.rule
                    refresh.fragment.requireActivity().startActivity<CommonWebViewActivity>("from" to "我的指令")
                }
                headerView.findViewById<LinearLayout>(R.id.layout_speeches).singleClick {
                    state.url = data1.menus.offer
                    refresh.fragment.requireActivity().startActivity<CommonWebViewActivity>("from" to "话术助手")
                }
                headerView.findViewById<TextView>(R.id.text_share_strategy).singleClick {
                    state.url = data1.menus.shareGuide
                    refresh.fragment.requireActivity().startActivity<CommonWebViewActivity>("from" to "分享攻略")
                }
                headerView.findViewById<TextView>(R.id.text_faq).singleClick {
                    state.url = data1.menus.faq
                    refresh.fragment.requireActivity().startActivity<CommonWebViewActivity>("from" to "常见问题")
                }
                headerView.findViewById<LinearLayout>(R.id.layout_notice).singleClick {
                    // Falls back to type 0 when no NoticeItemData is stored.
                    val type = NoticeItemData().queryFirst()?.type ?: 0
                    refresh.fragment.requireActivity().startActivity<NoticesActivity>("notice_type" to type)
                }
            }
        } else {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(data.message)
                show()
            }
            if (thisActivity == commonX.currentActivity) {

            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }

    // Runs the action only when at least 500 ms have passed since the last recorded touch
    private fun View.singleClick(action: () -> Unit) {
        onClick {
            // For example, a tap 300 ms after the last recorded touch is ignored, while one at 500
            // ms or more runs and restarts the window.
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = this@singleClick.id
                ViewX.touchTime = System.currentTimeMillis()
                action()
            }
        }
    }
}
