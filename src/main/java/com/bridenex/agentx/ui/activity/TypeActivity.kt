package com.bridenex.agentx.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.adapter.ClassfiedNewRecyclerAdapter
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import kotlinx.android.synthetic.main.activity_type.*
import okhttp.HttpManager
import okhttp.OkhttpCallBack
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.json.JSONException
import org.json.JSONObject
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import java.io.IOException

/**
 * A's product list of one type: a home category ("classify", "cid", "name"), or a portal entry
 * by "position" (1 flash sale, -3 group buy, -1 or other: the category). Filters: coupon, Tmall
 * only, Xinjiang delivery, and the sort chips.
 */
class TypeActivity(override var content_layout_id: Int = R.layout.activity_type) : BaseActivity() {
    val classify by lazy { intent.getLongExtra("classify", 0) }
    val position by lazy { intent.getIntExtra("position", -1) }
    val cid by lazy { intent.getLongExtra("cid", 0) }
    private val name by lazy { intent.getStringExtra("name") ?: "" }

    var next: String = ""
    var has_coupon: String = ""
    var only_tmall: String = ""
    var is_xinjiang = false
    var sort: Int = 0
    var _loading: Boolean
        get() = is_loading
        // is_loading's setter already has the JVM name set_loading.
        @JvmName("set_loadingValue") set(value) {
            is_loading = value
        }

    val goodList: MutableList<CommonProductData> = ArrayList()
    /** Bumped each time the list is replaced; delivery checks sent before then are dropped. */
    var refreshCount = 0
    /** Every item loaded while the Xinjiang filter is on, shown again when it is switched off. */
    var tempAllData: List<CommonProductData> = ArrayList()

    val refresh: () -> Unit = TypeActivityRefresh(this)
    private val loadMore: () -> Unit = TypeActivityLoadMore(this)

    val adapter: ClassfiedNewRecyclerAdapter by lazy {
        ClassfiedNewRecyclerAdapter(this) { pos ->
            state.commonProductData = adapter.getItem(pos)
            if (NetSource.token.isEmpty()) startActivity<YuFaDanReLoginActivity>("action" to "logout")
            else startActivity<ShareActivity>()
        }.apply {
            setMore(R.layout.widget_common_more, RecyclerArrayAdapter.OnLoadMoreListener { loadMore() })
            setNoMore(R.layout.common_view_nomore)
            setOnItemClickListener { pos ->
                state.commonProductData = getItem(pos)
                startActivity<CommodityActivity>("from" to getItem(pos).from)
            }
        }
    }

    override fun initView() {
        super.initView()
        text_act_title.text = name
        text_xinjiang.visibility = if (state.userProfileData.taoke.xjby) View.VISIBLE else View.GONE
        recycler_view.setLayoutManager(LinearLayoutManager(this))
        recycler_view.adapter = adapter
        refreshSort()
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        refresh_layout.setOnRefreshListener { refresh() }
        recycler_view.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                click_return_top.visibility = if (recycler_view.recyclerView.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })
        click_return_top.onClick { recycler_view.scrollToPosition(0) }
        text_coupon.setOnClickListener { CouponToggleClick(it, this).onClick() }
        text_tmall.setOnClickListener { TmallToggleClick(it, this).onClick() }
        text_xinjiang.setOnClickListener { XinjiangToggleClick(it, this).onClick() }
        layout_price.setOnClickListener { SortToggleClick(it, this).onClick() }
        text_commission_rate.setOnClickListener { SortFourClick(it, this).onClick() }
        text_all.onClick { sort = 0; refreshSort(); refresh() }
        text_new.onClick { sort = 1; refreshSort(); refresh() }
        text_sales_count.onClick { sort = 2; refreshSort(); refresh() }
    }

    /** Bolds the chip of the current sort; 5 and 6 are price up and down. */
    fun refreshSort() {
        listOf(text_all, text_new, text_sales_count, text_price, text_commission_rate).forEach {
            it.textSize = 14f; it.paint.isFakeBoldText = false
        }
        image_price.imageResource = R.mipmap.ss_jg
        when (sort) {
            0 -> text_all.apply { textSize = 16f; paint.isFakeBoldText = true }
            1 -> text_new.apply { textSize = 16f; paint.isFakeBoldText = true }
            2 -> text_sales_count.apply { textSize = 16f; paint.isFakeBoldText = true }
            4 -> text_commission_rate.apply { textSize = 16f; paint.isFakeBoldText = true }
            5 -> { text_price.apply { textSize = 16f; paint.isFakeBoldText = true }; image_price.imageResource = R.mipmap.ss_jg_xz2 }
            6 -> { text_price.apply { textSize = 16f; paint.isFakeBoldText = true }; image_price.imageResource = R.mipmap.ss_jg_xz }
        }
    }

    /**
     * With the Xinjiang filter on, asks Taobao's delivery-fee service (area 659004) about each of
     * the items, already in the list, and takes out those that cannot be delivered. isAddItems
     * marks a newly loaded page, which is also kept for when the filter is switched off.
     */
    fun checkXinJiang(items: MutableList<CommonProductData>, isAddItems: Boolean = false) {
        if (!is_xinjiang) return
        if (isAddItems) tempAllData = tempAllData + items
        val count = refreshCount
        items.toList().forEach { data ->
            HttpManager.getInstance().getDataAsync("https://detailskip.taobao.com/json/deliveryFee.htm",
                mapOf("areaId" to "659004", "itemId" to data.id), object : OkhttpCallBack() {
                    override fun onUi(result: String?) {
                        if (count != refreshCount) return
                        val canDelivery = try {
                            JSONObject(result).getJSONObject("data").getBoolean("canDelivery")
                        } catch (e: JSONException) {
                            false
                        }
                        if (!canDelivery) adapter.remove(data) else goodList.add(data)
                    }

                    override fun onError(e: IOException?) {
                        if (count != refreshCount) return
                        adapter.remove(data)
                    }
                })
        }
    }
}
