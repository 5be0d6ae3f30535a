/*
 * Builds the home tab header view and wires its widgets to the fragment's adapters and fields.
 * Each call inflates the layout and sets up an auto-scrolling, looping banner pager whose page
 * changes recolor the header and post an ActionChangeViewPager event. It then hands the progress
 * bar and two containers back to the fragment. The menu grid's scroll listener drives
 * fragment.pgMenu, and two vertical lists are bound to the fragment's banner adapters.
 */
package com.bridenex.agentx.ui.fragment

import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.tmall.ultraviewpager.UltraViewPager
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionChangeViewPager
import com.bridenex.agentx.ui.widget.AutoCycleView
import com.priremex.app.ui.widget.NoScrollLinearLayoutManger

import kotlinx.android.synthetic.main.header_view_home_fg_one.view.*

import org.greenrobot.eventbus.EventBus

import sen.yuan.magic.magic_core.commonX

/**
 * Implements () -> View so the provider can be passed wherever a header factory is expected; every
 * invoke inflates a fresh view and overwrites the fragment's view references.
 */
internal class HeaderViewProvider(private val fragment: HomeTabOneFragment) : () -> View {
    override fun invoke(): View {

        return fragment.layoutInflater.inflate(R.layout.header_view_home_fg_one, null).apply {
            //初始化轮播图

            view_pager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
            // A null adapter passes the cast, but an adapter of any other type throws
            // ClassCastException.
            view_pager.setAdapter(fragment.ultraViewPagerAdapter as PagerAdapter?)
            //内置indicator初始化
            view_pager.initIndicator()
            //轮播图指示器样式
            view_pager.getIndicator()
                    .setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                    .setFocusColor(Color.WHITE)
                    .setNormalColor(Color.GRAY)
                    .setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, resources.displayMetrics).toInt())
                    .setGravity(Gravity.CENTER or Gravity.BOTTOM)
                    .setMargin(0, 0, 0, 23)//四个参数依次为左上右下
                    .setIndicatorPadding(10).build()
            view_pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    //EventBus 改变界面顶部背景颜色
                    EventBus.getDefault().post(ActionChangeViewPager(Color.parseColor(fragment.imgList[view_pager.currentItem].bg_color)))
                    // Indexes imgList by currentItem rather than position; Color.parseColor throws
                    // IllegalArgumentException if bg_color is not a valid color string.
                    bottom_circle_rectange.bgColor = Color.parseColor(fragment.imgList[view_pager.currentItem].bg_color)
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
            view_pager.setInfiniteLoop(true)
            view_pager.setAutoScroll(5000)

            // Stored on the fragment so the scroll listener below can read pgMenu, which it
            // dereferences with !!.
            fragment.pgMenu = pg_menu
            fragment.llPg = ll_pg
            fragment.llP2 = ll_p2

            //初始化菜单栏
            fragment.menuListView = findViewById(com.priremex.app.R.id.menu_view)
            menu_view.apply {
                // A horizontal grid with two rows fills columns top to bottom, so n items take
                // ceil(n / 2) columns, which is what total counts below.
                val mLayoutmanager2 = GridLayoutManager(fragment.activity, 2)
                mLayoutmanager2.orientation = GridLayoutManager.HORIZONTAL
                layoutManager = mLayoutmanager2

                adapter = fragment.menuAdapter
                // Clearing first leaves a single listener, so only one rest remainder accumulates.
                clearOnScrollListeners()
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    private var rest = 0

                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // With ten items or fewer the progress bar is left untouched.
                        if (fragment.menuList.size > 10) {
                            val pgWidth = (commonX.screenWidth - AutoCycleView.dp2px(context, 90f)) / 4
                            // Worked example: with screenWidth 1080 and dp2px giving 270, pgWidth
                            // is (1080 - 270) / 4 = 202; 11 items need 6 columns, so total is
                            // 1212. A dx of 30 gives sum 3000, progress rises by 2 and rest
                            // becomes 576.
                            val total =
                                    if (fragment.menuList.size % 2 != 0)
                                        (fragment.menuList.size / 2 + 1) * pgWidth
                                    else
                                        fragment.menuList.size / 2 * pgWidth

                            //拖动状态
                            Log.e("菜单滑动", "dx: $dx  total: $total  progress: ${fragment.pgMenu!!.progress}")
                            fragment.pgMenu?.let {
                                // Scrolled pixels become a percentage of total, added to the
                                // current progress. The remainder of the division is carried to
                                // the next event, so small deltas add up instead of being lost.
                                val sum = dx * 100 + rest
                                // For a leftward scroll dx is negative, and Kotlin's % keeps the
                                // dividend's sign, so rest goes negative and progress falls.
                                rest = sum % total
                                it.progress = sum / total + fragment.pgMenu!!.progress
                            }
                            Log.e("菜单滑动", "  progress: ${fragment.pgMenu!!.progress}")
                        }
                    }

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                    }
                })
            }


            // Both lists take whatever adapters the fragment holds at the moment invoke runs.
            list_view_p1.apply {
                val mLayoutmanager1 = NoScrollLinearLayoutManger(fragment.activity)
                mLayoutmanager1.orientation = RecyclerView.VERTICAL
                layoutManager = mLayoutmanager1
                adapter = fragment.bannerAdapter
            }

            list_view_p2.apply {
                val mLayoutManager = NoScrollLinearLayoutManger(fragment.activity)
                mLayoutManager.orientation = RecyclerView.VERTICAL
                layoutManager = mLayoutManager

                adapter = fragment.bannerAdapterP2
            }
        }
    }
}
