/*
 * Shows one brand's products in a three-column staggered grid, under a header filled from the
 * brand held in shared state. initView sets up the swipe-refresh layout and the adapter, then
 * calls refresh. refresh fetches the brand's items on an IO thread and replaces the whole list on
 * the main thread. A guest response sends the user to the re-login screen, and a failed request
 * posts a bus event and shows a toast. A return-to-top button appears once the grid has scrolled
 * past one screen height.
 */
package com.priremex.app.ui.activity

import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.alibaba.fastjson.JSON
import com.example.lib_base.img.GlideApp
import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.BrandDetailAdapter
import com.priremex.app.util.StringUtil

import kotlinx.android.synthetic.main.activity_brand_detail.*

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class BrandDetailActivity(override var content_layout_id: Int = R.layout.activity_brand_detail): BaseActivity() {

  /**
   * Read once, on first access. It is 0 when the intent has no "brandId" extra.
   */
  val brandId by lazy {
    intent.getLongExtra("brandId", 0)
  }
  /**
   * Holds the items from the last successful refresh. It is cleared and refilled each time before
   * being copied into the adapter.
   */
  val list = mutableListOf<CommonProductData>()
  /**
   * Inflated and filled only once, on first access, from state.brand rather than from brandId. If
   * state.brand is null, the header keeps its layout's default contents.
   */
  val headerView by lazy {
    val view = layoutInflater.inflate(R.layout.hrader_view_brand_detail, null)
    state.brand?.apply {
      GlideApp.getInstance().glideLoad(this@BrandDetailActivity, this.logo,
          view.findViewById(R.id.icon), R.mipmap.default_product)
      view.findViewById<TextView>(R.id.tv_title).text = this.name
      view.findViewById<TextView>(R.id.tv_label).text = this.description

      val labels = this.labels
      var item_labels = ""
      // The labels come as a JSON array string. If parsing gives null, item_labels stays empty, so
      // only the four-space prefix below is shown.
      JSON.parseArray(labels, String::class.java)?.forEach {
        item_labels = StringUtil.append(item_labels, ",", it)
      }
      // drop the leading comma, if any label was added
      item_labels = StringUtil.append("    ", if (item_labels.isEmpty()) item_labels else item_labels.substring(1, item_labels.length))
      view.findViewById<TextView>(R.id.tv_description).text = item_labels
    }
    view
  }
  /**
   * Built lazily when initView assigns it to the RecyclerView, so the header and click listener
   * are attached once.
   */
  val brandDetailAdapter by lazy {
    val adapter = BrandDetailAdapter(this)
    //设置没有更多的布局
    adapter.setNoMore(R.layout.no_more)
    // Every call returns the same header view instance. onBindView is empty because the header's
    // content is set when it is inflated.
    adapter.addHeader(object : RecyclerArrayAdapter.ItemView {
      override fun onCreateView(parent: ViewGroup?): View {
        return headerView
      }

      override fun onBindView(headerView: View?) {

      }
    })
    // The tapped item is stored in state.commonProductData, and its id is passed to
    // CommodityActivity as the "product_id" extra.
    adapter.setOnItemClickListener { i -> ViewX.onSingleClick {
      state.commonProductData = adapter.getItem(i)
      startActivity<CommodityActivity>("product_id" to adapter.getItem(i).id)
    } }
    adapter
  }

  override fun initView() {
    super.initView()
    setStatusBar(true)

    refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
    refresh_layout.setOnRefreshListener { refresh() }
    recycler_view.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
    recycler_view.adapter = brandDetailAdapter

    // First load of the screen. Later loads come from the swipe gesture or from reload.
    refresh()
  }

  override fun initEvent() {
    super.initEvent()

    recycler_view.addOnScrollListener(object : RecyclerView.OnScrollListener(){

      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // The offset is the total distance scrolled in pixels. For example, with a screen height
        // of 1920 the button shows from an offset of 1921 and hides again at 1920 or less.
        click_return_top.visibility = if (recycler_view.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
      }

    })

    click_return_top.onClick {
      // ignore clicks closer than one second to the previous one
      if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = click_return_top.id
        ViewX.touchTime = System.currentTimeMillis()
        recycler_view.scrollToPosition(0)
      }
    }
  }

  override fun reload() {
    refresh()
  }

  /**
   * Declared as a lambda property so it can be passed straight to setOnRefreshListener. It touches
   * views, so it is only called from initView and reload.
   */
  val refresh: () -> Unit = {
    //使能加载动画并且禁用继续加载
    refresh_layout.isRefreshing = true
    is_loading = false
    val activity: BaseActivity = this
    this.api.getBrandItems(brandId).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext { if (commonX.currentActivity == activity) it else throw Throwable("当前界面已改变") }
        .subscribe({
                     when {
                       // A guest response remembers this activity as the target after login and
                       // opens the re-login screen with action "logout". This screen is then
                       // closed, unless it is a HomeActivity.
                       it.is_guest() -> {
                         ToastUtil.toast(it.message, activity)
                         commonX.loginForwardActivity = activity
                         activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                         if (activity !is HomeActivity) activity.finish()
                         return@subscribe
                       }
                     }
                     // When data is present, the list is replaced wholesale; nothing is appended.
                     // A true status with null data is only logged.
                     if (it.status) {
                       if (it.data == null) NLog.e("okhttp:data is null")
                       if (commonX.currentActivity == activity && it.data != null) {
                         if (true && true) activity.hideErrorPage()

                         val productData:ProductData = it.data!!

                         list.clear()
                         list.addAll(productData.items)
                         brandDetailAdapter.clear()
                         brandDetailAdapter.addAll(list)
                         refresh_layout.isRefreshing = false
                       }
                     } else {
                       if (true) ToastUtil.toast(it.message, activity)
                       if (commonX.currentActivity == activity) Unit
                     }

                     // Reached on both true and false status, so the spinner stops even when no
                     // data was shown.
                     MagicBus.post(ActionStopRefresh())
                     (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.also { refresh_layout -> refresh_layout.isRefreshing = false }
                   }, {
                     MagicBus.post(ActionHttpError())
                     (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.also { refresh_layout -> refresh_layout.isRefreshing = false }
                     // The check compares the exact message thrown in doOnNext. Any other error
                     // shows its message, or R.string.net_error when the message is null.
                     if ((it.message == "当前界面已改变")) {
                     } else {
                       val errorMsg: String = (it.message ?: activity.getString(R.string.net_error))
                       Log.e("11111111",errorMsg)
                       if (true) ToastUtil.toast(errorMsg, activity)
                     }
                   })
        .addInList(activity.subscriptionList)
  }
}
