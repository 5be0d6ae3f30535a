/*
 * Shows a product list for one collection or activity, chosen by the "type" and "id" intent
 * extras, under a banner header tinted with the "color" extra. The refresh lambda picks the
 * endpoint and fetches on the IO scheduler. It handles the response on the main thread and
 * replaces both the adapter items and goodList, so the two lists keep the same order. The share
 * callback reads goodList and item clicks read the adapter. initView wires the adapter and loads
 * once; initEvent adds a return-to-top button that appears after scrolling more than one screen.
 */
package com.bridenex.agentx.ui.activity

import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.ProductData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.adapter.ClassfiedNewRecyclerAdapter
import com.priremex.app.ui.widget.BottomCircleRectange

import kotlinx.android.synthetic.main.activity_compilation.*

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.ui.activity.RecommendProductDetailActivity

class CompilationActivity(override var content_layout_id: Int = R.layout.activity_compilation) : BaseActivity() {


  /**
   * Banner 图片地址
   */
  val image: String by lazy {
    this.intent.getStringExtra("image")
  }

  /**
   * 背景颜色
   */
  val color: String by lazy {
    // Parsed with Color.parseColor for both the header and the top bar, so it must be a colour
    // string such as "#FF3366".
    this.intent.getStringExtra("color")
  }
  /**
   * 类型
   */
  val type: String by lazy {
    // Only the exact value "collection" selects getCollection; any other value selects
    // getActivityItem.
    this.intent.getStringExtra("type")
  }

  /**
   * Id
   */
  val id: String by lazy {
    this.intent.getStringExtra("id")
  }

  /**
   * 标题
   */
  val title_2: String by lazy {
    this.intent.getStringExtra("title")
  }


  /**
   * Header
   */
  val headerView: View by lazy {
    val bannerView = this.layoutInflater.inflate(R.layout.header_view_jingxuan_heji, null)
    (bannerView.findViewById<BottomCircleRectange>(R.id.bottom_circle_rectange) as BottomCircleRectange).bgColor = Color.parseColor(this.color)
    GlideApp.with(this).load(image).placeholder(R.mipmap.default_product).into(bannerView.findViewById<ImageView>(R.id.iv_banner))
    bannerView
  }

  /**
   * 适配器
   */
  val compliationAdapter: ClassfiedNewRecyclerAdapter by lazy {
    // Built on first access, which is initView assigning it to the list.
    val jingxuanHejiAdapter = ClassfiedNewRecyclerAdapter(this,
            functionShare = { pos ->
                state.commonProductData = goodList[pos]
                if (NetSource.token.isEmpty()) {
                  startActivity<YuFaDanReLoginActivity>("action" to "logout")
                } else {
                  startActivity<ShareActivity>()
                }

            })
    jingxuanHejiAdapter.setOnItemClickListener { pos ->
      state.commonProductData = jingxuanHejiAdapter.getItem(pos)
      // Both branches set state.commonProductData first. Non-live items open CommodityActivity
      // with their "from" value, and live items open RecommendProductDetailActivity by product_id.
      if (!jingxuanHejiAdapter.getItem(pos).is_live) {
        startActivity<CommodityActivity>("from" to jingxuanHejiAdapter.getItem(pos).from)
      } else {
        startActivity<RecommendProductDetailActivity>(
                "product_id" to jingxuanHejiAdapter.allData[pos].product_id)
      }
    }
    jingxuanHejiAdapter.setNoMore(R.layout.no_more)
    // The same headerView instance is returned every time. onBindView does nothing because the
    // banner is filled once, when it is inflated.
    jingxuanHejiAdapter.addHeader(object : RecyclerArrayAdapter.ItemView {
      override fun onCreateView(parent: ViewGroup?): View {
        return headerView
      }

      override fun onBindView(headerView: View?) {
      }
    })
    jingxuanHejiAdapter
  }

  /**
   * 商品列表
   */
  val goodList: MutableList<CommonProductData> = mutableListOf()

  /**
   * 刷新的方法
   */
  val refresh: () -> Unit = {
    refresh_layout.isRefreshing = true
    is_loading = false
    var tempObs: Observable<ResponseWrapper<ProductData>>
    tempObs = when (type) {
      "collection" -> {
        api.getCollection(id, "")
      }
      else -> {
        api.getActivityItem(id, "")
      }
    }
    val activity: MagicBaseActivity = this
    var disposable = tempObs
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
              // If another screen is current by the time the response arrives, this throws so the
              // result goes to the error handler. That handler recognises this message and shows
              // no toast.
              if (commonX.currentActivity != this) {
                throw Throwable("当前界面已改变")
              }
            }
            .subscribe({
              // For a guest response, the toast appears only for that exact message. The code
              // records this screen as loginForwardActivity, opens relogin and finishes unless the
              // screen is a HomeActivity. The return skips the shared cleanup below.
              if (it.is_guest) {
                if (it.message == "此账号已在其他设备登录") {
                  toast(it.message)
                }
                commonX.loginForwardActivity = this
                startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if (activity !is HomeActivity) {
                  activity.finish()
                }
                return@subscribe
              } else {
                if (it.status) {
                  // Null data is only logged, and the list keeps its old items.
                  if (it.data == null) {

                    NLog.e("okhttp:data is null")
                  }
                  NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                  if (commonX.currentActivity == this) {
                    refresh_layout.isRefreshing = false
                  }
                  val data = it.data
                  if (commonX.currentActivity == this && data != null) {
                    // Clearing and then adding to both lists replaces the page instead of
                    // appending to it, which keeps share positions aligned with click positions.
                    compliationAdapter.clear()
                    compliationAdapter.addAll(data.items)
                    goodList.clear()
                    goodList.addAll(data.items)
                  }
                } else {
                  // When status is false, the server message is shown and the list stays
                  // unchanged.
                  toast(it.message)
                  if (commonX.currentActivity == this) {
                  }
                }
              }
              // These cleanup steps run for both the success and the false-status cases. The `as?`
              // cast yields null if the view is absent, so no call is made.
              MagicBus.post(ActionStopRefresh())
              (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
              ProgressView.dismissProgress()
            },
                    {
                      // The error path broadcasts ActionHttpError and stops both the spinner and
                      // the progress view before deciding which toast to show.
                      MagicBus.post(ActionHttpError())

                      (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                      ProgressView.dismissProgress()
                      // The "screen changed" error thrown above ends here silently.
                      if (it.message != "当前界面已改变") {
                        when {
                          // Host-resolution failures toast and return, so they skip the final log
                          // line.
                          it.message?.contains("Unable to resolve host") == true -> {
                            toast("网络不顺畅，请稍后重试")
                            return@subscribe
                          }
                          else ->
                            when (it.message) {
                              "Unable to resolve host \"api.service-host.example\": No address associated with hostname" -> toast("网络不顺畅，请稍后重试")
                              // An exception without a message still gets the generic network
                              // toast.
                              null -> {
                                toast("网络不顺畅，请稍后重试")
                              }
                              else -> when (it.message) {
                                "当前界面已改变" -> {

                                }
                                else -> {
                                  // Any other message is toasted generically and logged in full.
                                  toast("网络不顺畅，请稍后重试")
                                  Log.e("网络故障", it.message.toString())
                                }
                              }
                            }
                        }
                      }
                      // Logs the message and cause of every error that did not return early.
                      NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                    })
    addInList(disposable, this.subscriptionList)
  }

  override fun initData() {
    super.initData()
  }

  override fun initView() {
    super.initView()
    this.setStatusBar(true)
    tv_title.text = title_2
    ll_top.backgroundColor = Color.parseColor(color)
    data_list_view.layoutManager = LinearLayoutManager(this).apply { orientation = RecyclerView.VERTICAL }
    data_list_view.adapter = compliationAdapter
    refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
    // Pull-to-refresh reruns the same full reload, which resets is_loading and replaces the list.
    refresh_layout.setOnRefreshListener {
      refresh()
    }
    // Initial load, with the refresh spinner shown immediately.
    refresh()
  }

  override fun initEvent() {
    super.initEvent()
    data_list_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
      override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // The button is visible while the scroll offset exceeds the screen height; for example, on
        // a 1920 px screen an offset of 2000 shows it and 1500 hides it.
        click_return_top?.visibility = if (data_list_view.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
      }
    })
    click_return_top?.onClick {
      // 过滤多次点击
      when {
        // Debounce: a click less than 500 ms after ViewX.touchTime is ignored. For example, a
        // click 300 ms later does nothing, while one 600 ms later scrolls the list and records a
        // new time.
        System.currentTimeMillis() - ViewX.touchTime >= 500 -> {
          NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
          ViewX.touchViewId = click_return_top!!.id
          ViewX.touchTime = System.currentTimeMillis()
          // Jumps straight to the header at position 0, without animation.
          data_list_view.scrollToPosition(0)
        }
      }
    }
  }
}
