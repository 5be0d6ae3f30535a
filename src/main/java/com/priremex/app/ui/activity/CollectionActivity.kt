/*
 * Lists the collected products from shared state in a pull-to-refresh list, and opens a detail
 * screen chosen by product type on tap. The refresh lambda rebuilds the adapter from
 * state.collectProducts. It runs on resume, on pull, and in the CancelCollect handler registered
 * in onSignalReceiver. A return-to-top button shows after scrolling past commonX.screenHeight, and
 * its clicks are throttled through the shared ViewX touch fields.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.CancelCollect
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.state
import com.priremex.app.ui.adapter.CollectionRecyclerAdapter
import com.priremex.app.ui.jd.activity.JdCommodityActivity
import com.priremex.app.ui.pdd.activity.PddCommodityActivity
import kotlinx.android.synthetic.main.activity_collection.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.onAction

class CollectionActivity(override var content_layout_id: Int = R.layout.activity_collection) : BaseActivity() {

    override fun initView() {
        super.initView()
        // These hex literals exceed Int.MAX_VALUE, so Kotlin types them as Long. toInt keeps the
        // ARGB bits; for example, 0xffff0000 becomes a negative Int with the same bit pattern.
        refresh_layout.setColorSchemeColors((0xffff0000).toInt(), (0xffffff00).toInt(), (0xff0000ff).toInt(), (0xff00ff00).toInt())
        refresh_layout.setOnRefreshListener{refresh()}
        recycler_view.layoutManager = LinearLayoutManager(this@CollectionActivity)
        with(recycler_view){
            setAdapter(this@CollectionActivity.adapter)
        }
    }

    override fun initEvent() {
        super.initEvent()
        with(recycler_view.recyclerView) {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // computeVerticalScrollOffset grows as the list scrolls down, so the button
                    // appears only once the offset exceeds commonX.screenHeight.
                    click_return_top.visibility = if (recycler_view.recyclerView.computeVerticalScrollOffset() > commonX.screenHeight) View.VISIBLE else View.GONE
                }
            })
        }
        with(click_return_top) {
            onClick {
                // ViewX.touchTime is shared, so a click within 1000 ms of the last recorded touch
                // is ignored. For example, clicks at 0 ms and 600 ms scroll only once.
                if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                    ViewX.touchViewId = id
                    ViewX.touchTime = System.currentTimeMillis()
                    recycler_view.scrollToPosition(0)
                }
            }
        }
    }

    val refresh: () -> Unit = {
        refresh_layout.isRefreshing = true
        with(adapter) {
            // Clearing first prevents duplicate rows, since refresh runs on every resume.
            clear()
            addAll(state.collectProducts.items)
        }
        refresh_layout.isRefreshing = false
    }

    val adapter: CollectionRecyclerAdapter by lazy {
        CollectionRecyclerAdapter(this@CollectionActivity).apply {
            setNoMore(R.layout.no_more)
            setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    // This appends nothing, because refresh already loads the full list from state
                    // and there is no further page.
                    with(adapter) {
                        addAll(emptyList())
                    }
                }

                override fun onMoreClick() {
                    with(adapter) {
                        addAll(emptyList())
                    }
                }
            })
            setOnItemClickListener {
                // The tapped item goes into shared state before launch so the next screen can use
                // it. Types "pdd" and "jd" also pass the id as goods_id; any other type opens
                // CommodityActivity with no extras.
                state.commonProductData = this@apply.getItem(it)
                when {
                    this@apply.getItem(it).type == "pdd" -> {
                        startActivity<PddCommodityActivity>("goods_id" to this@apply.getItem(it).id)
                    }
                    this@apply.getItem(it).type == "jd" -> {
                        startActivity<JdCommodityActivity>("goods_id" to this@apply.getItem(it).id)
                    }
                    else -> {
                        startActivity<CommodityActivity>()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here picks up collection changes made on other screens.
        refresh()
    }

    override fun onSignalReceiver() {
        super.onSignalReceiver()
        onAction<CancelCollect> {
            refresh()
        }
    }
}
