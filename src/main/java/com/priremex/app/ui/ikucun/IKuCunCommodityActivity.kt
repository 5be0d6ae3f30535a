/*
 * Shows the detail screen for the product named by the "productId" intent extra. The refresh
 * lambda requests the detail, stores the returned item in the shared state.commonProductData and
 * then calls refreshView, which fills the recycler header and the adapter rows from that state.
 * The header is a lazily inflated view whose inflation also assigns every nullable view field, so
 * initView reads headerView before calling refresh. When a token is present and ws_enabled is
 * non-zero, refreshView makes a second request (leaderStatus) to set upgradeUrl and the upgrade
 * banner's visibility. Each refresh starts a countdown toward live_end_time, and onDestroy cancels
 * the timer.
 */
package com.priremex.app.ui.ikucun

import android.graphics.Color
import android.graphics.Paint
import android.os.CountDownTimer
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.img.GlideApp
import com.example.lib_base.util.TimeUtil
import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionSearchThenSuperSearch
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.api
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.ShareActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import com.priremex.app.ui.adapter.CommodityRecyclerAdapter
import com.priremex.app.ui.adapter.ProductSlideAdapter
import com.priremex.app.ui.widget.OffsetLinearLayoutManager
import com.tmall.ultraviewpager.UltraViewPager
import com.tmall.ultraviewpager.UltraViewPagerAdapter

import kotlinx.android.synthetic.main.activity_i_ku_cun_commodity.*

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.sdk21.coroutines.onLongClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

/**
 * The constructor parameter overrides content_layout_id with this screen's layout, so the activity
 * needs no argument when it is created.
 */
class IKuCunCommodityActivity(override var content_layout_id:Int = R.layout.activity_i_ku_cun_commodity) : BaseActivity(){
    /**
     * A missing extra becomes an empty id, and that id is still sent to getIKuCunDetail. The value
     * is read lazily, so the intent is available by the time it is first used.
     */
    private val productId by lazy {
        intent.getStringExtra("productId")?:""
    }
    /**
     * Runs the detail request on the io scheduler and handles the result on the main thread. A
     * successful response with an item stores the item and redraws the screen. The progress
     * dialog, ActionStopRefresh and the swipe spinner are cleared on both the success and failure
     * paths. The subscription goes into subscriptionList together with the activity's other
     * subscriptions.
     */
    val refresh:()->Unit={
        val activity: BaseActivity = this
        val isSearch = true
        val isNeedHideErrorPage = true
        activity.showProgressDialog()
        MagicSource.api.getIKuCunDetail(productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // drop the response once the user has left this screen
                    if (commonX.currentActivity != activity) throw Throwable("当前界面已改变")
                }
                .subscribe({ response ->
                    if (response.is_guest && !isSearch) {
                        ToastUtil.toast(response.message, activity)
                        commonX.loginForwardActivity = activity
                        activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (activity !is HomeActivity) activity.finish()
                        return@subscribe
                    }
                    // A successful status with a null data or item leaves state.commonProductData
                    // unchanged and skips refreshView, so the screen keeps its previous content.
                    if (response.status) {
                        if (response.data == null) NLog.e("okhttp:data is null")
                        if (commonX.currentActivity == activity) {
                            if (isNeedHideErrorPage) activity.hideErrorPage()
                            response.data?.item?.let {
                                state.commonProductData = it
                                refreshView()
                            }
                        }
                    } else {
                        // && binds tighter than ||. When no_toast is set, the failure message is
                        // swallowed once, because the flag is cleared here.
                        if (activity is SuperSearchActivity && state.isSearch || activity.no_toast) {
                            activity.no_toast = false
                        } else {
                            ToastUtil.toast(response.message, activity)
                        }
                    }
                    // These cleanup steps run after both status branches. The guest branch returns
                    // before reaching them.
                    activity.dismissProgressDialog()
                    MagicBus.post(ActionStopRefresh())
                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }, { e ->
                    MagicBus.post(ActionStopRefresh())
                    activity.dismissProgressDialog()
                    // The doOnNext sentinel is matched by its message text, so leaving the screen
                    // produces no toast. A null message falls back to the net_error string.
                    if (e.message != "当前界面已改变") {
                        ToastUtil.toast(if (e.message == null) activity.getString(R.string.net_error) else e.message!!, activity)
                    }
                    (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                })
                .addInList(activity.subscriptionList)
    }
    /**
     * A timer is created only when live_end_time lies in the future. It stays null otherwise.
     */
    private var timer: CountDownTimer?=null
    /**
     * These view fields stay null until headerView is first read. Every write to them uses ?. so
     * that early calls do nothing.
     */
    internal var tvDay: TextView? = null
    internal var tvHour: TextView? = null
    internal var tvMinute: TextView? = null
    internal var tvSecond: TextView? = null
    internal var textShopName:TextView?=null
    internal var textTitle:TextView?=null
    internal var textPrice:TextView?=null
    internal var textOriginPrice:TextView?=null
    internal var textRecommend:TextView?=null
    internal var imageShop:ImageView?=null
    internal var viewPager:UltraViewPager?=null
    internal var llUpgrade:LinearLayout?=null
    internal var tvUpgrade:TextView?=null
    internal var tvUpgradeContent:TextView?=null
    /**
     * Redraws everything from state.commonProductData and returns that same object. Price fields
     * are divided by 100 before formatting: for example, 1990 / 100f gives 19.9, and its string
     * form is passed through cleanEndNumber and to2DecimalString.
     */
    val refreshView:()->CommonProductData={
        val tmp = state.commonProductData
        imgList.clear()
        imgList.addAll(getImageFromIntent())
        viewPager?.refresh()
        adapter.clear()
        adapter.addAll(tmp.detail_images)
        textPrice?.text = cleanEndNumber((tmp.price/100f).toString()).to2DecimalString()
        textOriginPrice?.let {
            it.text = "¥${cleanEndNumber((tmp.origin_price /100f).toString()).to2DecimalString()}"
            // The strike-through flag is ORed in, so the view's other paint flags are kept.
            it.paintFlags = it.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
        textTitle?.text = tmp.short_title
        textRecommend?.text = tmp.text
        textRecommend?.onLongClick(returnValue = true){
            val clipboardManager = ClipboardManager(this@IKuCunCommodityActivity)
            textRecommend?.let { clipboardManager.copyInClipboard(it) }
            com.example.lib_base.util.ToastUtil.toast(getString(R.string.copy_success),this@IKuCunCommodityActivity)
            state.clipTextBySelf = textRecommend?.text.toString()
        }
        textRecommend?.visibility = if(tmp.text.isEmpty()) View.GONE else View.VISIBLE
        val share_value = when(NetSource.token.isEmpty()){
            true -> cleanEndNumber((tmp.commission_money /100f).toString()).to2DecimalString().toDouble()
            false -> (cleanEndNumber((state.userProfileData.profile.commission_rate/100f * tmp.commission_money /100f).toString()).to2DecimalString().toDouble())
        }
        findViewById<TextView>(R.id.text_share).text = if(NetSource.token.isEmpty() || state.userProfileData.profile.isSelfBuy()) getString(R.string.share_earn) else "${getString(R.string.share_earn)} ¥${share_value.toString().to2DecimalString()}"
        //data shop
        GlideApp.getInstance().glideLoad(this, tmp.shop_pic,imageShop,R.mipmap.default_avatar)
        textShopName?.text = tmp.shop_name
        //upgrade
        tvUpgradeContent?.text = getString(if(state.userProfileData.profile.ws_enabled == 0 ) R.string.upgrade_content_save else R.string.upgrade_content)
        tvUpgrade?.text = getString(if(state.userProfileData.profile.ws_enabled == 0 ) R.string.i_want_to_earb else R.string.upgrade_now)
        if (NetSource.token.isEmpty())
            llUpgrade?.visibility = View.GONE
        else if (state.userProfileData.profile.ws_enabled == 0)
            llUpgrade?.visibility = View.VISIBLE
        else {
            val activity: MagicBaseActivity = this
            val isNeedHideErrorPage = true
            val isShowToast = true
            // A guest response redirects to re-login and closes this screen unless it is a
            // HomeActivity. A successful response with data stores team_upgrade_url for the banner
            // click and shows the banner only when show_team_upgrade is true. The error path posts
            // ActionHttpError and uses the same leave-screen sentinel as refresh.
            api.leaderStatus
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // drop the response once the user has left this screen
                        if (commonX.currentActivity != activity) throw Throwable("当前界面已改变")
                    }
                    .subscribe({ response ->
                        if (response.is_guest) {
                            ToastUtil.toast(response.message, activity)
                            commonX.loginForwardActivity = activity
                            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                            if (activity !is HomeActivity) activity.finish()
                            return@subscribe
                        }
                        if (response.status) {
                            if (response.data == null) NLog.e("okhttp:data is null")
                            if (commonX.currentActivity == activity && response.data != null) {
                                if (isNeedHideErrorPage) activity.hideErrorPage()
                                val data = response.data!!
                                upgradeUrl = data.team_upgrade_url
                                llUpgrade?.visibility = if(data.show_team_upgrade) View.VISIBLE else View.GONE
                            }
                        } else {
                            if (isShowToast) ToastUtil.toast(response.message, activity)
                        }
                        MagicBus.post(ActionStopRefresh())
                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    }, { e ->
                        MagicBus.post(ActionHttpError())
                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        if (e.message != "当前界面已改变") {
                            val message = if (e.message == null) activity.getString(R.string.net_error) else e.message!!
                            Log.e("11111111", message)
                            if (isShowToast) ToastUtil.toast(message, activity)
                        }
                    })
                    .addInList(activity.subscriptionList)
        }
        startTimer(tmp.live_end_time)
        tmp
    }
    /**
     * The adapter's only header is the shared headerView. onBindView stays empty because
     * refreshView writes to the header's views directly.
     */
    val adapter by lazy{
        val tmpAdapter = CommodityRecyclerAdapter(this)
        tmpAdapter.addHeader(object : RecyclerArrayAdapter.ItemView {
            override fun onCreateView(parent: ViewGroup?): View {
                return headerView
            }

            override fun onBindView(headerView: View?) {

            }
        })
        tmpAdapter
    }

    /**
     * Inflating the header also assigns every nullable view field above; initView reads it before
     * the detail request.
     */
    internal val headerView by lazy {
        // The layout is inflated with a null parent, because the adapter places it later through
        // onCreateView.
        val headerView = layoutInflater.inflate(R.layout.header_recycler_commodity_ikucun,null)
        textPrice = headerView.findViewById<TextView>(R.id.text_price) //special price
        textOriginPrice  = headerView.findViewById<TextView>(R.id.text_original_price) //original price
        tvDay   = headerView.findViewById<TextView>(R.id.tvDay)
        tvHour     = headerView.findViewById<TextView>(R.id.tvHour)
        tvMinute   = headerView.findViewById<TextView>(R.id.tvMinute)
        tvSecond   = headerView.findViewById<TextView>(R.id.tvSecond)
        textTitle = headerView.findViewById<TextView>(R.id.text_content) //content
        llUpgrade = headerView.findViewById(R.id.llUpgrade)
        textRecommend = headerView.findViewById<TextView>(R.id.text_recommend) //recommend advantages
        //data shop
        imageShop = headerView.findViewById<ImageView>(R.id.image_shop)
        textShopName = headerView.findViewById<TextView>(R.id.text_shop_name)
        //ViewPager
        viewPager = headerView.findViewById(R.id.view_pager);
        //upgrade
        tvUpgradeContent = headerView.findViewById(R.id.tvUpContent)
        tvUpgrade = headerView.findViewById(R.id.tvUpgrade)
        // The click is debounced through ViewX.touchTime, which all of this screen's click
        // handlers share: a tap within 1000 ms of the last accepted tap is ignored. Without a
        // token the tap opens login. With ws_enabled == 0 it opens HomeActivity with isToSave.
        // Otherwise it opens the web view at upgradeUrl.
        llUpgrade?.let { upgradeView ->
            upgradeView.onClick{
                if (System.currentTimeMillis() - ViewX.touchTime>= 1000) {NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime);ViewX.touchViewId =upgradeView.id ;ViewX.touchTime = System.currentTimeMillis();
                    when {
                        NetSource.token.isEmpty() -> startActivity<YuFaDanReLoginActivity>()
                        state.userProfileData.profile.ws_enabled == 0 -> startActivity<HomeActivity>("isToSave" to true)
                        else -> {
                            // upgradeUrl is set only by a successful leaderStatus response. Until
                            // then this branch does nothing.
                            if(upgradeUrl!=null) {
                                state.url = upgradeUrl!!
                                startActivity<CommonWebViewActivity>("from" to "升级团长")
                            }
                        }
                    }
                }
            }
        }
        
        //ViewPager
        viewPager?.let{
            // The pager's height is set to the screen width, which gives it a square area.
            val layoutParams = it.layoutParams as ViewGroup.LayoutParams
            layoutParams.height = commonX.screenWidth
            it.layoutParams = layoutParams
            it.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
            it.adapter = ultraViewPagerAdapter
            it.initIndicator()
            it.indicator.setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                    .setFocusColor(Color.WHITE)
                    .setNormalColor(Color.GRAY)
                    .setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, it.resources.displayMetrics).toInt())
                    .setGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
                    .setMargin(0,0,0,23)
                    .setIndicatorPadding(10)
                    .build()
            // The slides loop without end and auto-advance every 5000 ms.
            it.setInfiniteLoop(true)
            it.setAutoScroll(5000)
        }
        headerView
    }
    private var upgradeUrl:String?=null
    /**
     * slide_images is used when it is non-empty. Otherwise the plain images list is used.
     */
    private fun getImageFromIntent():List<String>{
        val commonProductData =  state.commonProductData
        return if(commonProductData.slide_images.isEmpty()) commonProductData.images else commonProductData.slide_images
    }

    /**
     * ProductSlideAdapter keeps this exact list, and refreshView mutates it in place.
     */
    private val imgList = mutableListOf<String>()

    /**
     * These adapters are built during construction. headerView is lazy, so ultraViewPagerAdapter
     * is already initialized when the pager reads it.
     */
    private val ultraAdapter = ProductSlideAdapter(imgList,this@IKuCunCommodityActivity)
    private var ultraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)
    /**
     * Pads only 0 to 9 with a zero. For example, 7 becomes "07", while 12 and -3 stay as they are.
     */
    private fun zeroParse(value:Int):String = if(value>9 || value<0)  "$value" else "0$value"
    private fun startTimer(live_end_time:String){
        // The end time is converted to a millisecond stamp and compared with
        // System.currentTimeMillis().
        val expiredStamp = TimeUtil.time2TimeStamp(live_end_time, null)
        // An end time at or before now starts no timer, and the countdown labels keep whatever
        // text they already have.
        if(expiredStamp-System.currentTimeMillis()> 0)
            timer = object : CountDownTimer(expiredStamp - System.currentTimeMillis(), 1000) {
                override fun onFinish() { }
                override fun onTick(millisUntilFinished: Long) {
                    val leftArray = TimeUtil.timeLeft(millisUntilFinished)
                    // A tick is skipped unless timeLeft returns exactly four non-negative parts,
                    // in the order day, hour, minute, second.
                    if(leftArray.size!=4 || leftArray[0]<0 || leftArray[1]<0 || leftArray[2]<0 || leftArray[3]<0) return
                    val hourZeroParse  = zeroParse(leftArray[1])
                    val minuteZeroParse= zeroParse(leftArray[2])
                    val secondZeroParse= zeroParse(leftArray[3])

                    // The day count is shown without padding. Hours, minutes and seconds are
                    // zero-padded.
                    tvDay?.text    = leftArray[0].toString()
                    tvHour?.text   = hourZeroParse
                    tvMinute?.text = minuteZeroParse
                    tvSecond?.text = secondZeroParse
                }
            }
        timer?.start()
    }

    /**
     * Adds a bus subscription that closes this screen when ActionSearchThenSuperSearch is posted.
     * Bus errors are only logged.
     */
    override fun onSignalReceiver() {
        super.onSignalReceiver()
        MagicBus.toObserverable(ActionSearchThenSuperSearch::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe( {
            it as ActionSearchThenSuperSearch
            finish()
        },{
            NLog.e("onAction_",it.message + "——【原因】——" + it.cause)
        }).addInList(subscriptionList)
    }

    /**
     * Sets the offset layout manager and the adapter. The header is then read so that its view
     * fields exist before refresh fills them.
     */
    override fun initView() {
        super.initView()
        recycler_view.layoutManager = OffsetLinearLayoutManager(this)
        recycler_view.adapter = adapter
        // The header's views are looked up before the detail can arrive to fill them.
        headerView
        refresh()
    }
    
    override fun initEvent() {
        super.initEvent()
        recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The return-to-top button appears once the scroll offset exceeds one screen
                // height.
                click_return_top.visibility =  if(recycler_view.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        })
        click_return_top.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime>= 1000) {NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime);ViewX.touchViewId =click_return_top.id ;ViewX.touchTime = System.currentTimeMillis();
                recycler_view.scrollToPosition(0)
            }
        }
        image_back.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime>= 1000) {NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime);ViewX.touchViewId =image_back.id ;ViewX.touchTime = System.currentTimeMillis();
                finish()
            }
        }
        text_share.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime>= 1000) {NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime);ViewX.touchViewId =text_share.id ;ViewX.touchTime = System.currentTimeMillis();
                when (NetSource.token.isEmpty()) {
                    true -> startActivity<YuFaDanReLoginActivity>()
                    // Sharing requires a token. The product id and searchType 13 are passed on to
                    // ShareActivity.
                    false -> startActivity<ShareActivity>("goods_id" to state.commonProductData.id, "searchType" to 13)
                }
            }
        }
    }
    
    override fun isNeedFinish(): Boolean = true

    /**
     * Cancelling the timer stops ticks from writing into the views of a destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(timer!=null)
        timer!!.cancel()
    }
}
