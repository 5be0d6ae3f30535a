/*
 * Shows a paged, sortable product list fetched with api.getJdJingxuan, with pull-to-refresh,
 * load-more paging and share, buy and detail actions on each item. refresh replaces the list with
 * the first page, and loadMore appends the page named by the cursor next, which each successful
 * response overwrites. The three sort headers change sort_name and sort, recolour themselves
 * through refreshSort, then call refresh. goodList is kept in the same order as the adapter so
 * that the share and buy callbacks can index it by position. Both fetches discard their result
 * once this activity is no longer commonX.currentActivity.
 */
package com.priremex.app.ui.jd.activity

import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.ShareActivity
import com.priremex.app.ui.adapter.ClassfiedNewRecyclerAdapter
import com.priremex.app.util.gotoShop
import com.priremex.app.util.isPkgInstalled

import kotlinx.android.synthetic.main.activity_jd_brand.*

import org.jetbrains.anko.imageResource
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Every constructor parameter has a default, so the activity still has the no-argument constructor
 * Android needs to create it, and content_layout_id gets this screen's layout.
 */
class JdBrandActivity(
    override var content_layout_id:Int = R.layout.activity_jd_brand
) : BaseActivity() {
    /**
     * Every request sends this value as a string, so a refresh that ran before initData assigned
     * it would send 0.
     */
    var elite_id: Int=0
    /**
     * Paging cursor taken from the server. refresh clears it before asking for the first page, and
     * loadMore and the more-listener stop paging while it is empty.
     */
    var next=""

    /**
     * Mirrors the adapter's items in the same order. The share and buy callbacks read goodList[it]
     * by adapter position, so both lists must be cleared and appended together.
     */
    val goodList: MutableList<CommonProductData> = mutableListOf()
    /**
     * The default sort key and direction match the sales header, which refreshSort highlights for
     * inOrderCount30DaysSku.
     */
    var sort_name: String="inOrderCount30DaysSku"
    var sort:String="desc"

    /**
     * The adapter is created lazily on first use in initView. The first callback shares an item,
     * sending the user to login when NetSource.token is empty. The second stores the item in state
     * and calls selfBuy.
     */
    val superSearchRecyclerAdapter: ClassfiedNewRecyclerAdapter by
    lazy {
        ClassfiedNewRecyclerAdapter(this,
            12
            ,{
            state.commonProductData=goodList[it]
            if (NetSource.token.isEmpty()) {
                startActivity<YuFaDanReLoginActivity>("action" to "logout")
            }else{
                startActivity<ShareActivity>("goods_id" to goodList[it].id,"searchType" to 12)
            }
        },{
        state.commonProductData=goodList[it]
        selfBuy(goodList[it].id)
        }).apply {
            // Rows whose showKeyWords is true ignore clicks. Other rows store the item in state
            // before the detail screen opens, so that screen can read it.
            setOnItemClickListener{position ->
                if (getItem(position).showKeyWords) return@setOnItemClickListener
                    state.commonProductData=getItem(position)
                    startActivity<JdCommodityActivity>("goods_id" to getItem(position).id,
                                                                    "coupon_url" to getItem(position).coupon_url)
            }
            setNoMore(R.layout.no_more)
            // When the footer is shown or clicked, a non-empty cursor loads the next page.
            // Otherwise adding an empty list tells the adapter that no more data exists, so it
            // shows the no_more footer.
            setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    if (next.isNotEmpty()){
                        loadMore()
                    }else addAll(listOf())
                }

                override fun onMoreClick() {
                    if (next.isNotEmpty()){
                        loadMore()
                    }else addAll(listOf())
                }

            })
        }
    }
    /**
     * Reloads from the start. Clearing next first means the request carries an empty cursor, and
     * the cursor in the response starts paging again.
     */
    private val refresh: ()->Unit =   {
        refresh_layout.isRefreshing=true
        next=""
        api.getJdJingxuan(sort_name,sort,next,elite_id.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Throwing here sends a response that arrives after the user has left this screen
                // to the error handler, which recognises this message and logs nothing.
                if (commonX.currentActivity != this) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                // A guest response records this screen in commonX.loginForwardActivity, opens the
                // login screen and finishes this one before returning.
                if (it.is_guest()) {
                    ToastUtil.toast(it.message, this)
                    commonX.loginForwardActivity = this
                    startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    val activity: MagicBaseActivity = this
                    if (activity !is HomeActivity) {
                        finish()
                    }
                    return@subscribe
                } else {
                    if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        if (commonX.currentActivity == this && it.data != null) {
                            val isListData = true
                            val isSuccess = true
                            if (isListData && isSuccess) {
                                // 列表数据
                                hideErrorPage()
                            }
                            val data = it.data!!
                            // Clearing before adding makes a refresh replace the rows rather than
                            // append to them, and goodList is rebuilt the same way so positions
                            // stay aligned.
                            superSearchRecyclerAdapter.clear()
                            superSearchRecyclerAdapter.addAll(data.items)
                            next=data.next
                            goodList.clear()
                            goodList.addAll(data.items)
                        }
                    } else {
                        if (false) {
                            ToastUtil.toast(it.message, this)
                        }
                        if (commonX.currentActivity == this) {

                        }
                    }
                }
                // This is reached on every non-guest response, so the indicator stops even when
                // status is false or data is null.
                MagicBus.post(ActionStopRefresh())
                (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
            }, {
                MagicBus.post(ActionHttpError())
                (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false
                // Only failures other than the screen-changed marker thrown in doOnNext are
                // logged.
                if (it.message != "当前界面已改变") {
                    val msg = it.message ?: getString(R.string.net_error)
                    Log.e("11111111", msg)
                    if (false) {
                        ToastUtil.toast(msg, this)
                    }
                }
            })
            .addInList(subscriptionList)
    }

    /**
     * Appends the page named by next. With an empty cursor it adds an empty list, which ends
     * paging in the adapter, and gives goodList the same empty add so the two lists stay equal.
     */
    private val loadMore: ()->Unit= loadMore@{
        if (next.isEmpty())  {
            superSearchRecyclerAdapter.addAll(listOf())
            goodList.addAll(listOf())
            return@loadMore
        }
        set_loading(false)
        api.getJdJingxuan(sort_name,sort,next,elite_id.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (commonX.currentActivity != this) {
                    throw Throwable("当前界面已改变")
                }
            }
            .subscribe({
                if (it.is_guest()) {
                    ToastUtil.toast(it.message, this)
                    commonX.loginForwardActivity = this
                    startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    val activity: MagicBaseActivity = this
                    if (activity !is HomeActivity) {
                        finish()
                    }
                    return@subscribe
                } else {
                    if (it.status) {
                        if (it.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        if (commonX.currentActivity == this && it.data != null) {
                            val isListData = true
                            val isSuccess = true
                            if (isListData && isSuccess) {
                                // 列表数据
                                hideErrorPage()
                            }
                            val data = it.data!!
                            next = data.next
                            superSearchRecyclerAdapter.addAll(data.items)
                            // Appending to both lists in the same order keeps each goodList index
                            // equal to its adapter position.
                            goodList.addAll(data.items)
                        }
                    } else {
                        if (true) {
                            ToastUtil.toast(it.message, this)
                        }
                        // pauseMore halts load-more after a failed page, and the network-error
                        // handler below does the same.
                        superSearchRecyclerAdapter.pauseMore()
                        if (commonX.currentActivity == this) {

                        }
                    }
                }
                MagicBus.post(ActionStopRefresh())
                (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false

            }, {
                MagicBus.post(ActionHttpError())
                (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing=false

                if (it.message != "当前界面已改变") {
                    val msg = it.message ?: getString(R.string.net_error)
                    Log.e("11111111", msg)
                    if (true) {
                        ToastUtil.toast(msg, this)
                    }
                }
                superSearchRecyclerAdapter.pauseMore()
            }).addInList(subscriptionList)
    }

    override fun initData() {
        super.initData()
        elite_id=32
    }

    override fun initView() {
        super.initView()
        // Attaching the adapter here creates it before refresh fills it.
        recycler_view.setAdapter(superSearchRecyclerAdapter)
        refresh.invoke()
    }

    /**
     * Repeats the first-page load rather than resuming from the current cursor.
     */
    override fun reload() {
        refresh.invoke()
    }

    override fun initEvent() {
        super.initEvent()
        with(refresh_layout){
            setColorSchemeColors(-0x10000, -0x100, -0xffff01, -0xff0100)
            setOnRefreshListener {
                refresh.invoke()
            }
        }
       text_sales_count.onClick {
           // ignore clicks within one second of the previous one
           if (System.currentTimeMillis() - ViewX.touchTime >= 1000){
               NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
               // ViewX.touchTime is shared by all of these debounced views, so a tap on one view
               // also blocks the others. For example, a tap at 5000 ms followed by another view at
               // 5800 ms gives 800 < 1000 and is dropped.
               ViewX.touchViewId = text_sales_count.id
               ViewX.touchTime = System.currentTimeMillis()
               // Re-tapping the sales header while it is already active does nothing, because
               // sales always sorts descending.
               if (sort_name!="inOrderCount30DaysSku"){
                   sort_name="inOrderCount30DaysSku"
                   sort="desc"
                   refreshSort()
                   refresh.invoke()
               }
           }
       }
       layout_price.onClick {
           if (System.currentTimeMillis() - ViewX.touchTime >= 1000){
               NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
               ViewX.touchViewId = layout_price.id
               ViewX.touchTime = System.currentTimeMillis()
               sort_name="price"
               // Price always flips direction and refreshes. From the default desc the first tap
               // sends asc, and the next tap sends desc.
               sort=if (sort == "asc") "desc" else "asc"
               refreshSort()
               refresh.invoke()
           }
       }
        layout_commission_rate.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000){
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = layout_commission_rate.id
                ViewX.touchTime = System.currentTimeMillis()
                // Like sales, commission always sorts descending and ignores a tap while it is
                // already active.
                if (sort_name!="commissionShare"){
                    sort_name="commissionShare"
                    sort="desc"
                    refreshSort()
                    refresh.invoke()
                }
            }
        }
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The return-to-top button shows only after the list has scrolled past one screen
                // height. With screenHeight 1920, an offset of 2000 shows it and 1500 hides it.
                findViewById<ImageView>(R.id.click_return_top).visibility=if (recycler_view.computeVerticalScrollOffset()>commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })
        click_return_top.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = click_return_top.id
                ViewX.touchTime = System.currentTimeMillis()
                recycler_view.scrollToPosition(0)
            }
        }
    }

    /**
     * Resets all three headers to grey and the price icon to its default, then highlights only the
     * header that matches sort_name. For price, the icon also shows the direction. An unknown
     * sort_name leaves everything grey.
     */
    fun refreshSort(){
        text_sales_count.textColorResource=R.color.text_grey
        text_price.textColorResource=R.color.text_grey
        text_commission_rate.textColorResource=R.color.text_grey
        image_price.imageResource=R.mipmap.ss_jg
        when(sort_name){
            "inOrderCount30DaysSku"->{
                text_sales_count.textColorResource=R.color.red
            }
            "price"->{
                if (sort=="asc"){
                    text_price.textColorResource=R.color.red
                    image_price.imageResource=R.mipmap.ss_jg_xz
                }else{
                    text_price.textColorResource=R.color.red
                    image_price.imageResource=R.mipmap.ss_jg_xz2
                }
            }
            "commissionShare"->{
                text_commission_rate.textColorResource=R.color.red
            }
        }
    }
    /**
     * Needs a login token. Without one it opens the login screen, with no action extra unlike the
     * share callback, and returns. If the named package is installed, it opens that app's product
     * page through a deep link built from goods_id. Otherwise it shows a toast.
     */
    fun selfBuy(goods_id:String) {
        if (NetSource.token.isEmpty()) {
            startActivity<YuFaDanReLoginActivity>()
            return
        }
                   if (this.isPkgInstalled("com.jingdong.app.mall")){
               gotoShop("openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\"$goods_id\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}")
        }else{
            com.example.lib_base.util.ToastUtil.toast("您还没有安装京东",this)
        }
    }
}
