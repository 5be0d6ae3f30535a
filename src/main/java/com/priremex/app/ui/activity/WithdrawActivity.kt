/*
 * Withdrawal screen that shows a paged balance-detail list, refreshed on every resume and on
 * swipe-down. Further pages load while `next` stays positive. Navigation taps go through a
 * one-second debounce, and withdrawing money first checks the stored Alipay account and name
 * before opening a confirmation dialog.
 */
package com.priremex.app.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.bridenex.agentx.ui.adapter.BalanceDetailRecyclerAdapter
import com.priremex.app.ui.widget.WithDrawDialog

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

// Runs the action only if at least one second has passed since the last recorded touch.
private inline fun View.onSingleClick(crossinline action: () -> Unit) {
    onClick {
        // The last-tap time lives in ViewX, not in each view, so one debounced tap on any view
        // blocks all of them for a second. For example, with a last touch at 5000 ms, a tap at
        // 5800 ms is ignored and a tap at 6000 ms runs.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = this@onSingleClick.id
            ViewX.touchTime = System.currentTimeMillis()
            action()
        }
    }
}

class WithdrawActivity(override var content_layout_id: Int = R.layout.activity_withdraw) : BaseActivity() {
    var withdraw_min:Long = 0
    /**
     * This starts the reload and turns on the list's refresh spinner at the same time, so swipe,
     * resume and reload all show the same loading state.
     */
    val refresh = fun() {
        WithdrawRefresh(this).invoke()
        findViewById<EasyRecyclerView>(R.id.recycler_view).setRefreshing(true)
    }
    /**
     * This acts as a paging cursor. A positive value lets loadMore fetch another page, and zero or
     * less ends paging. It starts at 1 so the first scroll to the bottom still loads.
     */
    var next:Long = 1
    val loadMore= fun(){
        if(next>0){
            WithdrawActivityLoadMore(this).invoke()
        }else{
            // Without this, the adapter's more-footer would keep calling loadMore with nothing
            // left to fetch.
            adapter.stopMore()
        }
    }
    override fun reload() {
        refresh()
    }

    override fun initView() {
        super.initView()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setStatusBar(true)
        (findViewById<SwipeRefreshLayout>(R.id.refresh_layout)).setColorSchemeColors(
            Color.RED,
            Color.YELLOW,
            Color.BLUE,
            Color.GREEN)
        (findViewById<SwipeRefreshLayout>(R.id.refresh_layout)).setOnRefreshListener(WithdrawActivityOnRefreshListener(refresh))
        // This is the first access to the lazy adapter, so the adapter and its more and no-more
        // footers are created here.
        findViewById<EasyRecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<EasyRecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(this)
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<TextView>(R.id.button_withdraw_record).onSingleClick {
            startActivity<WithDrawRecordActivity>()
        }
        findViewById<ImageView>(R.id.image_back).onSingleClick {
            finish()
        }
        findViewById<RelativeLayout>(R.id.layout_zfb).onSingleClick {
            startActivity<ZFBSettingActivity>()
        }
        findViewById<TextView>(R.id.tv_introduce).onSingleClick {
            state.url ="https://notes.example/share/withdraw-introduction"
            startActivity<CommonWebViewActivity>()
        }
        (findViewById<Button>(R.id.button_withdraw)).setOnClickListener { WithdrawButtonClick(it, this).onSingleClick() }
    }
    /**
     * Showing the footer and tapping it both go through loadMore, so both follow the same `next`
     * check.
     */
    val adapter: BalanceDetailRecyclerAdapter by lazy{
        BalanceDetailRecyclerAdapter(this).apply {
            setNoMore(R.layout.no_more)
            setMore(R.layout.more_progress,object :RecyclerArrayAdapter.OnMoreListener{
                override fun onMoreShow() {
                    loadMore.invoke()
                }

                override fun onMoreClick() {
                    loadMore.invoke()
                }

            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume also reloads the list after returning from the record or
        // Alipay settings screens.
        refresh.invoke()
    }

    /**
     * Each missing Alipay field shows its own toast and returns before any dialog is built. The
     * dialog receives the amount as text, for example 12.5f becomes "12.5", while the listener
     * keeps the float.
     */
    internal fun showConfirmDialog(money:Float){
        if(state.userProfileData.profile.alipay.isEmpty()){
            ToastUtil.toast(getString(R.string.zfb_account_need),this)
            return
        }
        if(state.userProfileData.profile.alipay_name.isEmpty()){
            ToastUtil.toast(getString(R.string.zfb_name_need),this)
            return
        }
        WithDrawDialog().apply{
            var bundle:Bundle= Bundle()
            bundle.putString("account",state.userProfileData.profile.alipay)
            bundle.putString("name",state.userProfileData.profile.alipay_name)
            bundle.putString("money",money.toString())
            arguments=bundle
        }.setListener(ConfirmClickListener(this, money)).show(supportFragmentManager,"")
    }
}
