/*
 * Screen that lists seckill products under two tabs with three sortable columns. Tab and sort
 * state are held in the string fields isBeginSecKill, sort_name and sort. Click handlers change
 * these fields, repaint the header through refreshTabView or refreshSort, and reload through the
 * refresh function. Loading, paging, item clicks and the adapter are handled by helper classes
 * that are each given this activity.
 */
package com.priremex.app.ui.jd.activity

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.RepositorySecKill
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.jd.adapter.JdSecKillAdapter
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.find
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColorResource
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.onSingleClick

class JdSecKillActivity(override var content_layout_id: Int = R.layout.activity_jd_sec_kill) : BaseActivity() {
    //是否正在秒杀中
    internal var isBeginSecKill = "0"
    internal var next: String = ""

    override fun initView() {
        super.initView()
        setStatusBar(true)

        //设置刷新样式
        find<SwipeRefreshLayout>(R.id.refresh_layout).apply {
            setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
            // refresh is a property initialised when the activity is constructed, so it is already
            // set here and is passed as the refresh listener through SAM conversion.
            setOnRefreshListener(refresh)
        }

        //设置RecyclerView
        find<RecyclerView>(R.id.recycler_view).apply {
            // This first read of the lazy adapter is what creates it.
            adapter = jdSecKillAdapter
        }
        // Loads the first page as soon as the views are ready.
        refresh()
    }

    override fun reload() {
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        find<ImageView>(R.id.image_back).onSingleClick {
            finish()
        }
        find<TextView>(R.id.tv_begin).onSingleClick{
            // Tabs use the string flags "0" and "1". Tapping the tab that is already active does
            // nothing; otherwise the flag switches and refreshTabView repaints and reloads.
            if (isBeginSecKill == "0")
                return@onSingleClick
            else
                isBeginSecKill = "0"
            refreshTabView()
        }
        find<TextView>(R.id.tv_all).onSingleClick{
            if (isBeginSecKill == "1")
                return@onSingleClick
            else
                isBeginSecKill = "1"
            refreshTabView()
        }
        find<TextView>(R.id.text_sales_count).onSingleClick {
            // Tapping the active sort column flips its direction, and tapping another column
            // selects it as descending. For example, sales desc becomes sales asc when sales is
            // tapped, then seckillPrice desc when price is tapped. refreshSort repaints the header
            // and refresh reloads the list.
            if(sort_name == "inOrderCount30Days") {
                sort = if(sort == "desc") "asc" else "desc"
            } else {
                sort_name = "inOrderCount30Days"
                sort = "desc"
            }
            refreshSort()
            refresh()
        }
        find<LinearLayout>(R.id.layout_price).onSingleClick {
            if(sort_name == "seckillPrice") {
                sort = if(sort == "desc") "asc" else "desc"
            } else {
                sort_name = "seckillPrice"
                sort = "desc"
            }
            refreshSort()
            refresh()
        }
        find<LinearLayout>(R.id.layout_commission_rate).onSingleClick {
            if(sort_name == "commissionShare") {
                sort = if(sort == "desc") "asc" else "desc"
            } else {
                sort_name = "commissionShare"
                sort = "desc"
            }
            refreshSort()
            refresh()
        }
        //滑动时显示或隐藏返回顶部按钮
        find<RecyclerView>(R.id.recycler_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Runs on every scroll event and shows the back-to-top button only once the
                // vertical offset exceeds one screen height.
                find<ImageView>(R.id.click_return_top).visibility = if (find<RecyclerView>(R.id.recycler_view).computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })
        //点击返回顶部
        find<ImageView>(R.id.click_return_top).onSingleClick {
            find<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
        }
    }

    /**
     * The keys inOrderCount30Days, seckillPrice and commissionShare must match the branches in
     * refreshSort. The default sort is sales, descending.
     */
    internal var sort_name = "inOrderCount30Days"
    internal var sort = "desc"

    /**
     * Gives the selected tab the red background with white text and the other tab pink with red. A
     * flag other than "0" or "1" leaves both styles unchanged, but the list still reloads.
     */
    internal fun refreshTabView() {
        if(isBeginSecKill == "0") {
            find<TextView>(R.id.tv_begin).backgroundResource = R.drawable.bg_red_corner_17
            find<TextView>(R.id.tv_all).backgroundResource = R.drawable.bg_pink_corner_17
            find<TextView>(R.id.tv_begin).setTextColor(ContextCompat.getColor(this, R.color.white))
            find<TextView>(R.id.tv_all).setTextColor(ContextCompat.getColor(this, R.color.red))
        } else if(isBeginSecKill == "1") {
            find<TextView>(R.id.tv_begin).backgroundResource = R.drawable.bg_pink_corner_17
            find<TextView>(R.id.tv_all).backgroundResource = R.drawable.bg_red_corner_17
            find<TextView>(R.id.tv_begin).setTextColor(ContextCompat.getColor(this, R.color.red))
            find<TextView>(R.id.tv_all).setTextColor(ContextCompat.getColor(this, R.color.white))
        }
        refresh()
    }

    /**
     * Resets all three headers to grey and the price icon to its default, then highlights the
     * active column. Only price shows its direction, through ss_jg_xz for asc and ss_jg_xz2 for
     * desc.
     */
    internal fun refreshSort() {
        find<TextView>(R.id.text_sales_count).textColorResource = R.color.text_grey
        find<TextView>(R.id.text_price).textColorResource = R.color.text_grey
        find<TextView>(R.id.text_commission_rate).textColorResource = R.color.text_grey
        find<ImageView>(R.id.image_price).imageResource = R.mipmap.ss_jg
        when(sort_name) {
            "inOrderCount30Days" -> {
                find<TextView>(R.id.text_sales_count).textColorResource = R.color.red
            }
            "seckillPrice" -> {
                if (sort == "asc") {
                    find<TextView>(R.id.text_price).textColorResource = R.color.red
                    find<ImageView>(R.id.image_price).imageResource = R.mipmap.ss_jg_xz
                } else {
                    find<TextView>(R.id.text_price).textColorResource = R.color.red
                    find<ImageView>(R.id.image_price).imageResource = R.mipmap.ss_jg_xz2
                }
            }
            "commissionShare" -> {
                find<TextView>(R.id.text_commission_rate).textColorResource = R.color.red
            }
        }
    }

    //获取商品链接后打开网页
    internal val functionClick: (Int) -> Unit = JdSecKillFunctionClickAction(this)
    /**
     * JdSecKillAdapterProvider builds the adapter on its first access, which happens in initView.
     */
    internal val jdSecKillAdapter: JdSecKillAdapter by lazy(JdSecKillAdapterProvider(this))
    /**
     * Clears the cursor before loading the first page for the current tab and sort.
     */
    internal val refresh: () -> Unit = JdSecKillRefresh(this)
    internal val loadMore: () -> Unit = JdSecKillLoadMore(this)

}
