/*
 * Shows a themed product list screen configured by intent extras, and lets the user buy the
 * selected product through one of two link requests. The banner and toolbar take their color from
 * the color extra, and the type extra switches between a bundled banner and a remote one. initView
 * attaches the lazily built adapter and swipe-to-refresh, then runs a first refresh. initEvent
 * adds a back-to-top button. selfBuy and selfBuyPdd both check login first, then request on the io
 * scheduler, observe on the main thread, and pass each result through ResultCheckAction before the
 * success or error handler gets it.
 */
package com.priremex.app.ui.activity

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.img.GlideApp
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.ClassfiedNewRecyclerAdapter
import com.priremex.app.ui.widget.BottomCircleRectange
import com.priremex.app.ui.widget.TaobaoAuthDialog

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList

class CompilationActivity(override var content_layout_id: Int = R.layout.activity_compilation) : BaseActivity() {
    /**
     * Each extra is read lazily on first access, so reading it is safe even though these
     * properties are created before the intent is used; a missing extra yields null.
     */
    private val image by lazy { intent.getStringExtra("image") }
    /**
     * The color extra is used by both the header and initView, and Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse, such as a name without a leading #.
     */
    private val color by lazy { intent.getStringExtra("color") }
    internal val type by lazy { intent.getStringExtra("type") }
    internal val id by lazy { intent.getStringExtra("id") }
    private val titleText by lazy { intent.getStringExtra("title") }
    internal var next: String = ""
    internal var list_id: String = ""
    /**
     * search_id starts empty; it is sent with getPddPromotion and passed to the detail screen for
     * pddRank items.
     */
    internal var search_id: String = ""
     /**
      * Inflated once and cached, so CompliationHeaderView hands the same view to the list each
      * time it asks; inflating with a null parent drops the XML root's layout params.
      */
     val headerView by lazy {
        val headerView = layoutInflater.inflate(R.layout.header_view_jingxuan_heji, null)
        headerView.findViewById<BottomCircleRectange>(R.id.bottom_circle_rectange).setBgColor(Color.parseColor(color))
        // pddRank shows a bundled banner; every other type loads the image extra through GlideApp,
        // passing default_product as its drawable.
        if(type == "pddRank"){
            headerView.findViewById<ImageView>(R.id.iv_banner).setImageResource(R.mipmap.pdd_rank_top)
        }else{
            GlideApp.getInstance().glideLoad(this, image, headerView.findViewById<ImageView>(R.id.iv_banner), R.mipmap.default_product)

        }
        headerView
    }
    /**
     * lazy accepts CompliationAdapterFactory as its initializer, so the adapter is built on first
     * use, which is in initView.
     */
    internal val compliationAdapter: ClassfiedNewRecyclerAdapter by lazy(CompliationAdapterFactory(this))

    val goodList: MutableList<CommonProductData> = ArrayList()
    /**
     * Both actions get this activity at construction time and only run later, after the lazy
     * extras can be read.
     */
    val refresh: () -> Unit = RefreshAction(this)

    val loadMore: () -> Unit = LoadMoreAction(this)

    /**
     * 自购
     */
    internal fun selfBuyPdd() {
        // Without a token the login screen opens and no request is made; unlike selfBuy, no
        // "action" extra is passed.
        if (NetSource.token.isEmpty()) {
            startActivity<YuFaDanReLoginActivity>()
            return
        }
        // Uses the shared state.commonProductData, which CompliationItemClickListener sets on each
        // item tap.
        val pddPromotion = api.getPddPromotion(state.commonProductData.id, search_id)
        val activity: MagicBaseActivity = this
        activity.showProgressDialog()
        // ResultCheckAction throws if another screen has become current, which sends the result to
        // the error handler instead of the success handler.
        pddPromotion.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ResultCheckAction(activity, true))
                .subscribe(CompilationSelfBuyPddSuccess<CommandData>(activity, true, this), CompilationSelfBuyPddError<CommandData>(activity, true, this))
                .addInList(activity.subscriptionList)
    }

    internal fun selfBuy() {
        if (NetSource.token.isEmpty()) {
            startActivity<YuFaDanReLoginActivity>("action" to "logout")
            return
        }
        val userProfileData = state.userProfileData
        //是否需要授权
        //1 需要授权
        if (userProfileData.taoke.relation_auth_enabled == 1L &&  //是否需要relation_id
                userProfileData.profile.relation_needed == 1L &&  //是否没有relation_id
                userProfileData.profile.relation_id <= 0) {
            //没有阿里pid 需要调用阿里授权

            TaobaoAuthDialog.show(this)
            return
        }
        val command = api.getCommand(state.commonProductData)
        val activity: MagicBaseActivity = this
        activity.showProgressDialog()
        command.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ResultCheckAction(activity, true))
                .subscribe(CompilationSelfBuySuccess<CommandData>(activity, true, this), CompilationSelfBuyError<CommandData>(activity, true, this))
                .addInList(activity.subscriptionList)
    }
    /**
     * A reload does the same work as a pull-to-refresh.
     */
    override fun reload() {
        refresh()
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)
        findViewById<TextView>(R.id.tv_title).text = titleText
        // Parses the same color extra as the header, so an invalid value fails here too.
        findViewById<LinearLayout>(R.id.ll_top).setBackgroundColor(Color.parseColor(color))
        findViewById<RecyclerView>(R.id.data_list_view).apply {
            layoutManager = LinearLayoutManager(this@CompilationActivity).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            adapter = compliationAdapter
        }
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
            setColorSchemeColors(
                    Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN
            )
            setOnRefreshListener {
                refresh()
            }
        }
        // Loads the first page as soon as the views are set up, without waiting for a pull.
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        // 滚动超过一屏后显示回到顶部按钮
        findViewById<RecyclerView>(R.id.data_list_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // computeVerticalScrollOffset gives the total pixels scrolled, not this event's
                // dy; with screenHeight 1920, an offset of 2000 shows the button and 1500 hides
                // it.
                val scrollY = findViewById<RecyclerView>(R.id.data_list_view).computeVerticalScrollOffset()
                findViewById<ImageView>(R.id.click_return_top).visibility = if (scrollY > commonX.screenHeight) View.VISIBLE else View.GONE
            }
        });

        findViewById<ImageView>(R.id.click_return_top).onClick {
            // Jumps to the header without animating.
            findViewById<RecyclerView>(R.id.data_list_view).scrollToPosition(0)
        }
    }

}
