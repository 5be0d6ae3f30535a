/*
 * Inflates the home tab's header and looks up its banner pager, menu grid and two banner lists. It
 * stores each one on HomeTabOneFragment and binds it to an adapter the fragment already owns. Only
 * the views are new on each call, so data already in those adapters appears at once. Listeners get
 * this builder so they can reach the fragment. The returned root is inflated with no parent, and
 * the caller places it.
 */
package com.priremex.app.ui.fragment

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.priremex.app.R
import com.priremex.app.source.state
import com.priremex.app.ui.widget.BottomCircleRectange
import com.priremex.app.ui.widget.NoScrollLinearLayoutManger
import com.tmall.ultraviewpager.UltraViewPager

/**
 * Builds the home header view and stores its child views in fields on the fragment, so each call
 * re-inflates the layout and replaces those references.
 */
internal class HomeTabOneFragmentHeaderView(internal val fragment: HomeTabOneFragment) : Function0<View> {
    override operator fun invoke(): View {
        //头部view
        val view = fragment.layoutInflater.inflate(R.layout.header_view_home_fg_one, null)
        // The casts are nullable, so a view missing from the layout leaves its field null and the
        // matching setup block below is skipped.
        fragment.pgMenu = view.findViewById(R.id.pg_menu) as ProgressBar?
        fragment.llPg = view.findViewById(R.id.ll_pg) as LinearLayout?
        fragment.llP2 = view.findViewById(R.id.ll_p2) as LinearLayout?
        fragment.iconHomeGoodTop = view.findViewById(R.id.icon_home_good_top) as ImageView?
        fragment.listViewp1 = view.findViewById(R.id.list_view_p1) as RecyclerView?
        fragment.listViewp2 = view.findViewById(R.id.list_view_p2) as RecyclerView?
        fragment.menuListView = view.findViewById(R.id.menu_list_view) as RecyclerView?
        fragment.viewPager = view.findViewById(R.id.view_pager) as UltraViewPager?
        fragment.bottomCircleRectange=view.findViewById(R.id.rectangle1) as BottomCircleRectange?
        if (fragment.viewPager != null) {
            fragment.viewPager!!.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
            // ultraViewPagerAdapter belongs to the fragment and outlives the header, so a rebuilt
            // pager shows the pages it already holds.
            fragment.viewPager!!.adapter = fragment.ultraViewPagerAdapter
        }
        // Only an exact match on the language name selects the first image; every other value,
        // including null, gets the alternate one.
        fragment.iconHomeGoodTop?.setImageResource(if (state.language == "中文（简体）") R.mipmap.icon_home_good_top else R.mipmap.icon_home_good_top_wu)

        // A view keeps one touch listener, so each rebuild replaces any earlier one.
        fragment.pgMenu?.setOnTouchListener(HeaderViewTouchListener()) //touch事件


        fragment.viewPager?.run {
            // The indicator radius is 3dp converted to pixels, so it is 6px at density 2.0. The
            // margin and padding values are passed as raw numbers.
            initIndicator()
            // Each setter returns the indicator so the calls chain, and build() ends the chain
            // using the values set.
            indicator
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL)//横向
                .setFocusColor(Color.WHITE)//选中时的颜色
                .setNormalColor(Color.GRAY)//未选中时的颜色
                .setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3F, resources.getDisplayMetrics()).toInt())
                .setGravity(Gravity.BOTTOM or Gravity.CENTER)
                .setMargin(0, 0, 0, 23)
                .setIndicatorPadding(10)
                .build()
            // The page listener gets the pager and this builder, through which it reaches the
            // fragment.
            setOnPageChangeListener(HeaderViewPageListener(this, this@HomeTabOneFragmentHeaderView))
            // With infinite loop on, moving past the last banner continues at the first.
            setInfiniteLoop(true) //无限循环
            // Advances the pager every 5000 ms (5 seconds), wrapping around because infinite loop
            // is on.
            setAutoScroll(5000) //自动滚动
        }

        fragment.menuListView?.run {
            // With horizontal orientation the span count is the number of rows, so items fill
            // two-row columns and scroll sideways.
            val gridLayoutManager = GridLayoutManager(fragment.activity, 2)
            gridLayoutManager.setOrientation(GridLayoutManager.HORIZONTAL)
            layoutManager = gridLayoutManager
            // menuAdapter is shared across rebuilds, so its items stay loaded.
            adapter = fragment.menuAdapter
            // Clearing first means a rebuilt header never leaves more than one scroll listener on
            // the menu list.
            clearOnScrollListeners()
            // The scroll listener gets this builder and reaches the fragment through it.
            addOnScrollListener(HeaderViewScrollListener(this@HomeTabOneFragmentHeaderView)) //滚动事件
        }

        // Both banner lists use a vertical NoScrollLinearLayoutManger and differ only in their
        // adapter: bannerAdapter here and bannerAdapterP2 below.
        fragment.listViewp1?.run {
            val manger = NoScrollLinearLayoutManger(fragment.activity)
            manger.setOrientation(RecyclerView.VERTICAL)
            layoutManager = manger
            adapter = fragment.bannerAdapter
        }
        fragment.listViewp2?.run {
            val manger = NoScrollLinearLayoutManger(fragment.activity)
            manger.setOrientation(RecyclerView.VERTICAL)
            layoutManager=manger
            adapter = fragment.bannerAdapterP2
        }
        // The references stored on the fragment point into this view, so they are only meaningful
        // while it is the header in use.
        return view
    }
}
