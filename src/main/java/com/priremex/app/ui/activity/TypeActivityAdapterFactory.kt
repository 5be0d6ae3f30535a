/*
 * Builds the product list adapter for a TypeActivity and wires the activity's pull-to-refresh,
 * click and load-more hooks into it. Whether typeActivity.position is -99 decides the layout id
 * given to the adapter and which screens the clicks open. Every click handler first stores the
 * chosen product in state.commonProductData before it navigates or buys. The invoke method looks
 * up views on the activity, so it must run after the activity's layout is set.
 */
package com.priremex.app.ui.activity

import android.graphics.Color
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.ClassfiedNewRecyclerAdapter
import com.priremex.app.ui.pdd.activity.PddCommodityActivity
import com.priremex.app.ui.widget.PddAuthDialog
import com.priremex.app.util.gotoShop
import com.priremex.app.util.isPkgInstalled
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Implements a function type, so an instance can be passed wherever a () ->
 * ClassfiedNewRecyclerAdapter factory is expected. Each call builds a new adapter and sets a new
 * refresh listener.
 */
class TypeActivityAdapterFactory(private val typeActivity: TypeActivity) : () -> ClassfiedNewRecyclerAdapter {
    override fun invoke(): ClassfiedNewRecyclerAdapter {
        val swipeRefreshLayout = typeActivity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        swipeRefreshLayout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        val refreshAction = RefreshTask(typeActivity)
        swipeRefreshLayout.setOnRefreshListener {
            refreshAction.invoke()
        }
        // The adapter gets layout id 10 normally and 11 when position is -99.
        val contentViewLayoutID = 10
        var cvlID = contentViewLayoutID

        if (typeActivity.position == -99) {
            cvlID = 11
        }
        // The buy-button path has three outcomes. With an empty token it opens the login screen
        // with action "logout". When position is -99 it runs a server check first. Otherwise it
        // opens ShareActivity directly with searchType 10.
        var onItemOnBuyButtonClick: (Int) -> Unit = { position: Int ->
            state.commonProductData = typeActivity.goodList[position] as CommonProductData

            if (NetSource.token.isEmpty()) {
               typeActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            } else {

                if (typeActivity.position == -99) {

                    val observable = typeActivity.api.checkPddBa()
                    typeActivity.showProgressDialog()
                    // The request runs on the io scheduler, and its result is handled on the main
                    // thread, where the dialogs and views are touched.
                    observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            if (commonX.currentActivity === typeActivity) {
                            } else {
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({

                            // A guest records this activity as the screen to return to after
                            // login, and closes this screen.
                            if (it.is_guest()) {
                                ToastUtil.toast(it.message, typeActivity)
                                commonX.loginForwardActivity = typeActivity
                                typeActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                typeActivity.finish()
                                return@subscribe
                            } else if (it.status) {
                                // A successful reply with null data only logs. Nothing opens, but
                                // the refresh stop and dialog dismissal below still run.
                                if (it.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                if (commonX.currentActivity === typeActivity && it.data != null) {
                                    typeActivity.hideErrorPage()

                                    val data1 = it.data!!
                                    // When isBind is 2, an auth dialog is shown. Its click opens
                                    // schema_url through gotoShop if the package is installed, and
                                    // otherwise shows a toast. Any other isBind value opens
                                    // ShareActivity with searchType 11.
                                    if (data1.isBind==2){
                                        val dialog = PddAuthDialog().setListener(object : PddAuthDialog.OnClickListener {
                                            override fun click() {
                                                val isPddInstall = typeActivity.isPkgInstalled("com.xunmeng.pinduoduo")
                                                if (isPddInstall){
                                                    typeActivity.gotoShop(data1.schema_url)
                                                }else{
                                                    com.example.lib_base.util.ToastUtil.toast("您还没有安装拼多多",typeActivity)
                                                }
                                            }

                                        })
                                        dialog.show(typeActivity.supportFragmentManager,"")
                                    }else{
                                        typeActivity.startActivity<ShareActivity>(
                                            "search_id" to typeActivity.search_id,
                                            "goods_id" to state.commonProductData.id,
                                            "searchType" to 11
                                        )
                                    }
                                }
                            } else {
                                ToastUtil.toast(it.message, typeActivity)
                                if (commonX.currentActivity === typeActivity) {
                                }
                            }
                            // The guest branch returns before this point, so this cleanup runs
                            // only for the status-true and status-false replies.
                            MagicBus.post(ActionStopRefresh())
                            (typeActivity.findViewById<View>(R.id.slide_menu) as? SwipeRefreshLayout)?.isRefreshing =
                                false
                            typeActivity.dismissProgressDialog()
                        },
                            {
                                // The failure path repeats the same cleanup as a completed reply
                                // and also posts ActionHttpError.
                                MagicBus.post(ActionHttpError())
                                (typeActivity.findViewById<View>(R.id.slide_menu) as? SwipeRefreshLayout)?.isRefreshing =
                                    false
                                typeActivity.dismissProgressDialog()
                                if (it.message != "当前界面已改变") {
                                    ToastUtil.toast(
                                        it.message ?: typeActivity.getString(R.string.net_error),
                                        typeActivity
                                    )
                                }
                            }
                        )
                        .addInList(typeActivity.subscriptionList)
                } else {
                    // This path reads the id from adapter.allData, while the -99 path reads it
                    // from the product stored from goodList.
                    typeActivity.startActivity<ShareActivity>(
                        "search_id" to typeActivity.search_id,
                        "goods_id" to (typeActivity.adapter.allData[position] as CommonProductData).id,
                        "searchType" to 10
                    )
                }
            }


        }
        // Passed to the adapter as its buy callback. It stores the product at the given position
        // and then calls selfBuy.
        val onItemBuy = { position: Int ->
            state.commonProductData = typeActivity.adapter.allData[position] as CommonProductData
            typeActivity.selfBuy()
        }
        val classfiedNewRecyclerAdapter = ClassfiedNewRecyclerAdapter(
            typeActivity, cvlID, onItemOnBuyButtonClick, onItemBuy
        )
        // A row tap opens PddCommodityActivity with search_id and id when position is -99.
        // Otherwise it opens CommodityActivity with product_id.
        classfiedNewRecyclerAdapter.setOnItemClickListener { position ->
            val contentViewLayoutID = classfiedNewRecyclerAdapter.getItem(position)
            state.commonProductData = contentViewLayoutID
            //拼多多电商
            if (typeActivity.position == -99) {
                typeActivity.startActivity<PddCommodityActivity>(
                    "search_id" to typeActivity.search_id,
                    "goods_id" to classfiedNewRecyclerAdapter.getItem(position).id
                )
            } else {
                typeActivity.startActivity<CommodityActivity>(
                    "product_id" to classfiedNewRecyclerAdapter.getItem(position).product_id
                )
            }

        }
        classfiedNewRecyclerAdapter.setNoMore(R.layout.no_more)
        // Both a tap on the footer and the footer coming into view call loadMore. Reaching the end
        // of the list therefore requests the next page without a tap.
        classfiedNewRecyclerAdapter.setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreClick() {
                typeActivity.loadMore.invoke()
            }

            override fun onMoreShow() {
                typeActivity.loadMore.invoke()
            }
        })
        return classfiedNewRecyclerAdapter
    }
}
