/*
 * Builds the seckill list adapter on each call. Item clicks open the commodity screen. The
 * load-more footer follows the activity's next cursor: it calls loadMore while the cursor is
 * non-empty and otherwise ends the list.
 */
package com.priremex.app.ui.jd.activity

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.source.state
import com.priremex.app.ui.jd.adapter.JdSecKillAdapter

import org.jetbrains.anko.startActivity

// Lazily builds the seckill list adapter with item click and load-more handling
class JdSecKillAdapterProvider(val activity: JdSecKillActivity) : () -> JdSecKillAdapter {

    override fun invoke(): JdSecKillAdapter {
        var adapter = JdSecKillAdapter(activity, activity.functionClick)
        adapter.setOnItemClickListener { position ->
            if (!adapter.getItem(position).showKeyWords) {
                state.commonProductData = adapter.getItem(position)
                activity.startActivity<JdCommodityActivity>("goods_id" to adapter.getItem(position).id, "coupon_url" to adapter.getItem(position).coupon_url)
            }
        }

        adapter.setNoMore(R.layout.no_more)
        adapter.setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                if (activity.next.isNotEmpty()) {
                    activity.loadMore()
                } else {
                    // Adding an empty list tells the adapter that paging has ended, so the no_more
                    // layout shows.
                    adapter.addAll(emptyList())
                }
            }

            override fun onMoreClick() {
                if (activity.next.isNotEmpty()) {
                    activity.loadMore()
                } else {
                    adapter.addAll(emptyList())
                }

            }
        })
        return adapter
    }


}
