/*
 * Shows a share screen whose tabs are built for the product held in the shared state object. On
 * start it requests push data for that product on an IO thread and handles the reply on the main
 * thread, turning it into an error if another activity has become current meanwhile. A guest reply
 * sends the user to the re-login screen. A successful reply stores the push data and, when the
 * product has fewer than two images, first fetches more images from a product-detail endpoint
 * before attaching the pager adapter and tab views. Bus events either close the screen or are
 * passed on to the EventBus.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View
import androidx.annotation.LayoutRes
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionSearchFromClipBoard
import com.bridenex.agentx.actions.ActionSearchThenSuperSearch
import com.bridenex.agentx.actions.ActionShareResume
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.actions.ShareImageEvent
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.data_transfer_object.CommodityReponse
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.util.JsonUtil
import com.bridenex.agentx.util.StringUtil
import java.io.IOException
import java.net.URLEncoder
import kotlinx.android.synthetic.main.activity_share.*
import okhttp.HttpManager
import okhttp.OkhttpCallBack
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.onAction

/**
 * The layout id is a constructor parameter with a default, overriding content_layout_id from
 * BaseActivity.
 */
class ShareActivity(@LayoutRes
                    override var content_layout_id: Int = R.layout.activity_share)
    : BaseActivity() {
    fun getImageFromNet(origin_list: List<String>): List<String> {
        val list = mutableListOf<String>()
        for(item in origin_list){
            if(item.startsWith("http")){
                list.add(item)
            } else {
                val s = StringUtil.append("https:", item)
                list.add(s)
            }
        }
        return list
    }
    override fun initView() {
        super.initView()
        setStatusBar(true)

        // Keeps this instance so the lambdas below can compare it with commonX.currentActivity and
        // pass it on.
        var activity = this
        val subscription=api.getItemPush(state.commonProductData.id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Throwing here sends the reply to the error callback instead of the success
                    // one; that callback matches this exact message so it shows no toast.
                    if (commonX.currentActivity != activity) throw Throwable("当前界面已改变")
                }.subscribe({ it ->
                    if (it.is_guest){
                        // Only this one message is toasted; other guest replies go to re-login
                        // silently.
                        if (it.message == "此账号已在其他设备登录"){
                            toast(it.message)
                        }
                        // This activity is stored as the forward target before re-login starts
                        // with action "logout". It then finishes itself unless it is a
                        // HomeActivity. The return also skips stopping the refresh and dismissing
                        // the progress view below.
                        commonX.loginForwardActivity = activity
                        startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if((activity as BaseActivity) !is HomeActivity)activity.finish()
                        return@subscribe
                    }
                    else if (it.status){
                        // A null data is only logged here; the check in the next condition keeps
                        // it from reaching the state.
                        if (it.data==null){
                            NLog.e("okhttp:data is null")
                        }
                        NLog.e("okhttp_sucess", "已成功解析data——" + it.data.toString())
                        if (commonX.currentActivity == activity && it.data != null) {
                            // The !! cannot fail here, because the condition above checked data
                            // for null.
                            state.pushStateData = it.data!!
                            with(state.commonProductData) {
                                // Inside this with block, id, images and slide_images are members
                                // of state.commonProductData.
                                if (images.size < 2
                                        ) {
                                    // 图片不足两张时，从商品详情接口补充图片
                                    val URLencodeT = URLEncoder.encode("{\"ft\":\"t\"," +
                                            "\"id\":\"$id\"," +
                                            "\"itemNumId\":\"$id\"," +
                                            "\"itemId\":\"$id\"," +
                                            "\"exParams\":\"{\\\"ft\\\":\\\"t\\\",\\\"id\\\":\\\"$id\\\"}\"," +
                                            "\"detail_v\":\"8.0.0\",\"utdid\":\"1\"}", "GBK")
                                    // The data query parameter is the JSON above, carrying the
                                    // product id in four fields, URL-encoded with the GBK charset.
                                    HttpManager.getInstance().getDataAsync(
                                            "https://h5api.m.taobao.com/h5/mtop.taobao.detail.getdetail/6.0/?jsv=2.5.7&appKey=YOUR_APP_KEY&api=mtop.taobao.detail.getdetail&v=6.0&isSec=0&ecode=0&AntiFlood=true&AntiCreep=true&H5Request=true&ttid=2018%40taobao_h5_9.9.9&type=jsonp&dataType=jsonp&callback=mtopjsonp1&data=${URLencodeT}",
                                            object : OkhttpCallBack() {
                                                override fun onError(e: IOException?) {
                                                    toast("网络不顺畅，请稍后重试")
                                                    // The tabs are still built, from the images the
                                                    // product already has.
                                                    onUi(null)
                                                }

                                                override fun onUi(string: String?) {
                                                    // The response is JSONP wrapped by the callback
                                                    // named in the URL. Cutting 11 characters from the
                                                    // front removes "mtopjsonp1(", and cutting the last
                                                    // one removes the closing ")". A reply without that
                                                    // wrapper is cut wrongly or, if shorter, not at all,
                                                    // and then parses to nothing.
                                                    val jsonp = JsonUtil.parseObject(try { string?.substring(11, string.length - 1) } catch (e: Exception) { null }, CommodityReponse::class.java)
                                                    // A null parse result skips the image update, but
                                                    // the tabs below are still built.
                                                    if (jsonp != null) {
                                                        val current_state = jsonp.data.item
                                                        val newImages = mutableListOf<String>()
                                                        newImages.clear()
                                                        // The candidate images come from the item inside the
                                                        // reply's data.
                                                        newImages.addAll(current_state.images)
                                                        // Images are replaced only while the product has
                                                        // fewer than two slide images and the reply brought
                                                        // at least one.
                                                        if (slide_images.size < 2 && newImages.isNotEmpty()) {
                                                            val newImages = getImageFromNet(newImages)

                                                            val CommonProductData = state.commonProductData
                                                            CommonProductData.images.clear()
                                                            CommonProductData.images.addAll(newImages)
                                                            CommonProductData.slide_images.clear()
                                                            CommonProductData.slide_images.addAll(newImages)
                                                            state.commonProductData = CommonProductData
                                                        }
                                                    }
                                                    // In this branch the tabs are built only after the
                                                    // detail request ends, whether its reply parsed or
                                                    // not, or it failed (onError calls this with null).
                                                    view_pager.adapter = viewPagerAdapter
                                                    tab_layout.setupWithViewPager(view_pager)
                                                    // Each tab gets a custom view built by the adapter
                                                    // for its position.
                                                    for (i in 0 until tab_layout.tabCount) {
                                                        tab_layout.getTabAt(i)?.customView = viewPagerAdapter.getTabView(i, this@ShareActivity)
                                                    }
                                                    // Selects the tab given by the "index" extra.
                                                    // getTabAt returns null for an out-of-range index,
                                                    // so then no tab is selected.
                                                    tab_layout.getTabAt(index)?.select()
                                                }
                                            })
                                } else {
                                    // With two or more images no detail request is made, and the
                                    // tabs are built at once.
                                    view_pager.adapter = viewPagerAdapter
                                    tab_layout.setupWithViewPager(view_pager)
                                    for (i in 0 until tab_layout.tabCount) {
                                        tab_layout.getTabAt(i)?.customView = viewPagerAdapter.getTabView(i, this@ShareActivity)
                                    }
                                    tab_layout.getTabAt(index)?.select()
                                }
                            }
                        }
                    } else {
                        // A reply with status false only shows the server's message.
                        toast(it.message)
                        if (commonX.currentActivity == activity) {
                        }
                    }
                    // Runs for both status true and status false replies, but not for guest
                    // replies, which returned above.
                    MagicBus.post(ActionStopRefresh())
                    (activity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                }, { it ->
                    MagicBus.post(ActionHttpError())
                    (activity.findViewById<View>(com.priremex.app.R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    val animate = it.message != "当前界面已改变"
                    when {
                        // Any message containing the host-resolution text shows the network toast
                        // and returns early, so the log at the end is skipped.
                        it.message?.contains("Unable to resolve host") == true -> {
                            toast("网络不顺畅，请稍后重试")
                            return@subscribe
                        }
                        else -> {
                            // Reached only for messages without that text. The interface-changed
                            // message shows nothing, and any other message is toasted and logged.
                            when (it.message) {
                                "Unable to resolve host \"api.service.example\": No address associated with hostname" ->toast("网络不顺畅，请稍后重试")
                                "当前界面已改变" -> {}
                                else -> {
                                    toast("网络不顺畅，请稍后重试")
                                    Log.e("网络故障", it.message.toString())
                                }
                            }
                        }
                    }
                    // Logs every error except the host-resolution ones, which returned earlier.
                    NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                })
        // The subscription is added to subscriptionList together with the others this activity
        // creates.
        addInList(subscription, subscriptionList)

    }
    /**
     * Created on first use with this activity's fragment manager. The same instance serves both
     * tab-building paths.
     */
    val viewPagerAdapter by lazy { ShareViewPagerAdapter(supportFragmentManager) }
    /**
     * Read lazily from the "index" extra, with 0 when the extra is absent.
     */
    val index by lazy { intent.getIntExtra("index", 0)}
    override fun initEvent() {
        super.initEvent()
        // Clears the shared command data when events are set up; onDestroy clears it again.
        state.commandData = null
    }

    override fun onSignalReceiver() {
        onAction(ShareImageEvent::class.java) {

        }
        // Any ActionSearchThenSuperSearch on MagicBus closes this screen. The !! throws if
        // MagicBus returns no observable, and stream errors are only logged.
        val subscription = MagicBus.toObserverable(ActionSearchThenSuperSearch::class.java)!!.observeOn(AndroidSchedulers.mainThread()).subscribe({
            finish()
        }, { throwable -> NLog.e("onAction_", throwable.message + "——【原因】——" + throwable.cause) })
        addInList(subscription, subscriptionList)
        // When onAction delivers ActionSearchFromClipBoard, a new instance of that action is
        // posted on the default EventBus.
        onAction(ActionSearchFromClipBoard::class.java) {
            org.greenrobot.eventbus.EventBus.getDefault().post(ActionSearchFromClipBoard())
        }
    }

    override fun onResume() {
        super.onResume()
        // Every resume, including the first one, posts ActionShareResume on the default EventBus.
        org.greenrobot.eventbus.EventBus.getDefault().post(ActionShareResume())
    }

    override fun onDestroy() {
        // The shared command data is cleared before the base class tears the activity down.
        state.commandData = null

        super.onDestroy()
    }
}
