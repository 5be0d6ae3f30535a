/*
 * Wires the withdraw screen. initView attaches the adapter and pull-to-refresh and starts the
 * first load. initEvent attaches the withdraw click. WithdrawRefresh and WithdrawLoadMore are
 * function objects that hold this activity, and they work through its public members such as next,
 * withdraw_min, _loading and adapter. WithdrawSubmitClick checks the typed amount against
 * withdraw_min and the profile wallet. WithdrawSubmitSuccess calls refresh again after a good
 * reply.
 */
package com.bridenex.agentx.ui.activity

import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.adapter.BalanceDetailRecyclerAdapter
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import kotlinx.coroutines.GlobalScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

/**
 * A's withdraw screen: the balance details with load-more, the wallet and Alipay account from
 * the profile, and the withdraw button (amount checked against the balance and withdraw_min).
 */
class WithdrawActivity(override var content_layout_id: Int = R.layout.activity_withdraw) : BaseActivity() {
    /** Smallest amount in cents, from the balance details. */
    var withdraw_min: Long = 0
    /** Page after the loaded ones; 0 when there is none. */
    var next: Long = 1
    /**
     * Gives BaseActivity's is_loading a name the helper objects use; WithdrawRefresh sets it to
     * false before each reload.
     */
    var _loading: Boolean
        get() = is_loading
        // is_loading's setter already has the JVM name set_loading.
        @JvmName("set_loadingValue") set(value) {
            is_loading = value
        }

    /**
     * Public so WithdrawSubmitSuccess can reload the list after a withdrawal, and the same
     * instance also serves pull-to-refresh.
     */
    val refresh: () -> Unit = WithdrawRefresh(this)
    private val loadMore: () -> Unit = WithdrawLoadMore(this)

    /**
     * Built on first use, which is in initView once the activity exists.
     */
    val adapter: BalanceDetailRecyclerAdapter by lazy {
        BalanceDetailRecyclerAdapter(this).apply {
            setNoMore(R.layout.no_more)
            // Reaching the list end shows the more_progress footer and calls loadMore; no_more is
            // shown once the adapter is told there is nothing left.
            setMore(R.layout.more_progress, RecyclerArrayAdapter.OnLoadMoreListener { loadMore() })
        }
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).setOnRefreshListener(WithdrawOnRefreshListener(refresh))
        findViewById<EasyRecyclerView>(R.id.recycler_view).adapter = adapter
        findViewById<EasyRecyclerView>(R.id.recycler_view).setLayoutManager(LinearLayoutManager(this))
        // The first load starts as soon as the views are wired, so the spinner shows on opening.
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        val button = findViewById<Button>(R.id.button_withdraw)
        // One click object is made and reused, so every press goes through the same throttle
        // check.
        val click = WithdrawSubmitClick(button, null, this)
        // Called directly rather than launched, so validation and the request start on the main
        // thread inside the click; the returned value is ignored.
        button.setOnClickListener { click(GlobalScope, it, Continuation(EmptyCoroutineContext) {}) }
    }
}
