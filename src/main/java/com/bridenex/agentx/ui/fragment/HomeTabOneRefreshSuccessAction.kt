/*
 * Applies a home-tab portal refresh to the fragment reached through outer.outer.fragment. A guest
 * response opens YuFaDanReLoginActivity and returns. A successful status while thisActivity is
 * still current replaces the menu, both banner rows and the slides, sizes the menu indicator and
 * recolors the bottom shape from the current slide. A failed status only shows a toast. Every
 * non-guest path ends by posting ActionStopRefresh, stopping the spinner and dismissing progress.
 */
package com.bridenex.agentx.ui.fragment

import android.app.Activity
import android.graphics.Color
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.tmall.ultraviewpager.UltraViewPager
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionChangeViewPager
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.PortalData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.widget.AutoCycleView
import com.priremex.app.ui.widget.BottomCircleRectange
import com.priremex.app.ui.widget.NoScrollGridLayoutManger

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class HomeTabOneRefreshSuccessAction<T>(val thisActivity: MagicBaseActivity, val outer: RefreshSuccessAction<*>) :
    Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        //检测用户是否已登录或是否已在其他设备登录过
        if (t.is_guest) {
            // Only this exact message is shown as a toast; other guest responses go to the relogin
            // screen silently.
            if (t.message == "此账号已在其他设备登录")
                thisActivity.toast(t.message)
            // thisActivity is stored in commonX.loginForwardActivity before the relogin screen
            // starts with action=logout.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>(
                "action" to "logout"
            )
            // HomeActivity stays open; any other activity finishes.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            // The refresh and progress are cleaned up here too, as at the end of the method.
            MagicBus.post(ActionStopRefresh())
            ProgressView.dismissProgress()
            return@call
        }
        //成功解析data
        if (t.status) {
            // Null data is only logged: the update below is skipped, but the final cleanup still
            // runs.
            if (t.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
            // Responses that arrive after the user has left thisActivity change no views.
            if (commonX.currentActivity == thisActivity && t.data != null) {
                // Assumes the payload is PortalData whatever T is; any other type throws
                // ClassCastException here.
                val data = t.data!! as PortalData
                // The list is refilled in place, and menuAdapter is notified only after the layout
                // manager is chosen.
                outer.outer.fragment.menuList.clear()
                outer.outer.fragment.menuList.addAll(data.menus)
                outer.outer.fragment.menuListView?.run {
                    // The grid has two rows and scrolls horizontally, so up to 10 items fill at
                    // most five columns and get NoScrollGridLayoutManger. More items get a plain
                    // GridLayoutManager. If menuListView is null, this step is skipped but the
                    // adapter is still notified.
                    if (outer.outer.fragment.menuList.size <= 10) {
                        this.layoutManager = NoScrollGridLayoutManger(outer.outer.fragment.activity, 2).apply {
                            orientation = LinearLayoutManager.HORIZONTAL
                        }
                    } else {
                        this.layoutManager = GridLayoutManager(outer.outer.fragment.activity, 2).apply {
                            orientation = LinearLayoutManager.HORIZONTAL
                        }
                    }
                }
                outer.outer.fragment.menuAdapter.notifyDataSetChanged()
                //处理图标高度
                if (outer.outer.fragment.menuList.isNotEmpty()) {
                    // An empty list leaves the indicator untouched. Over 10 items, progress is the
                    // share that four cells plus 50dp make of all columns, where the column count
                    // is size/2 rounded up. Example: screenWidth 1080, with dp2px giving 240 for
                    // 90dp and 150 for 50dp. Thirteen items then give sigleHeight 210, 7 columns
                    // and maxHeight 1470, so progress is (150+840)*100/1470, about 67.
                    if (outer.outer.fragment.menuList.size > 10) {
                        val sigleHeight = (commonX.screenWidth - AutoCycleView.dp2px(
                            outer.outer.fragment.context,
                            90f
                        )) / 4
                        val maxHeight = sigleHeight * if (outer.outer.fragment.menuList.size % 2 != 0) {
                            outer.outer.fragment.menuList.size / 2 + 1
                        } else {
                            outer.outer.fragment.menuList.size / 2
                        }
                        outer.outer.fragment.pgMenu?.progress =
                            (AutoCycleView.dp2px(outer.outer.fragment.context, 50f) + sigleHeight * 4) * 100 / maxHeight
                        outer.outer.fragment.pgMenu?.visibility = View.VISIBLE
                    } else {
                        // With ten or fewer items, progress is 100 and llPg is hidden; pgMenu is
                        // set visible only in the branch above.
                        outer.outer.fragment.pgMenu?.progress = 100
                        outer.outer.fragment.llPg?.visibility = View.GONE
                    }
                }

                outer.outer.fragment.bannerList.clear()
                // Banner rows p1 and p2 are each refilled in place, and each row's own adapter is
                // notified.
                outer.outer.fragment.bannerList.addAll(data.banners.p1)
                outer.outer.fragment.bannerAdapter.notifyDataSetChanged()
                //banner p2
                outer.outer.fragment.bannerListP2.clear()
                outer.outer.fragment.bannerListP2.addAll(data.banners.p2)
                outer.outer.fragment.bannerAdapterP2.notifyDataSetChanged()
                //根据数据状态判断是否需要隐藏view
                if (data.banners.p2.isEmpty()) {
                    // The p2 container is hidden when p2 is empty and shown again otherwise, so a
                    // later refresh can bring it back.
                    outer.outer.fragment.llP2?.visibility = View.GONE
                } else {
                    outer.outer.fragment.llP2?.visibility = View.VISIBLE
                }

                outer.outer.fragment.imgList.clear()
                outer.outer.fragment.imgList.addAll(data.slides)
                outer.outer.fragment.requireView().findViewById<UltraViewPager>(R.id.view_pager).refresh()
                //跟随viewpager改变bottom圆角矩形背景颜色，并发送主界面bottom颜色改变事件
                if (outer.outer.fragment.requireView().findViewById<UltraViewPager>(R.id.view_pager).currentItem in outer.outer.fragment.imgList.indices) {
                // The index guard skips recoloring when there are no slides. A bg_color that
                // Color.parseColor cannot read throws IllegalArgumentException.
                outer.outer.fragment.requireView().findViewById<BottomCircleRectange>(R.id.bottom_circle_rectange).setBgColor(
                    Color.parseColor(
                        outer.outer.fragment
                            .imgList[outer.outer.fragment.requireView().findViewById<UltraViewPager>(R.id.view_pager).currentItem]
                            .bg_color
                    )
                )
                // The same color is parsed again and posted on the default EventBus as
                // ActionChangeViewPager, while stop-refresh goes through MagicBus.
                EventBus.getDefault()
                    .post(
                        ActionChangeViewPager(
                            Color.parseColor(
                                outer.outer.fragment.imgList[outer.outer.fragment.requireView().findViewById<UltraViewPager>(R.id.view_pager).currentItem]
                                    .bg_color
                            )
                        )
                    )
                }
            }
        } else {
            // A false status shows the server message as a toast and changes no views.
            thisActivity.toast(t.message)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        //停止刷新和loading
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(com.priremex.app.R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
        // Reached after both status branches, including ignored stale responses. refresh_layout is
        // resolved through com.priremex.app.R, while view_pager and bottom_circle_rectange come
        // from the imported com.bridenex.agentx.R.
        ProgressView.dismissProgress()
    }

}
