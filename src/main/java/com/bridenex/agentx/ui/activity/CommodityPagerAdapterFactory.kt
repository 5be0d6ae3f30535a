/*
 * Lets the commodity screen build its image pager adapter on demand as a no-argument function. The
 * adapter receives this factory, and reaches the activity through it.
 */
package com.bridenex.agentx.ui.activity

import androidx.viewpager.widget.PagerAdapter

class CommodityPagerAdapterFactory(val activity: CommodityActivity) : Function0<PagerAdapter> {

    /**
     * Returns a new adapter over the activity's image list on each call.
     */
    override fun invoke(): PagerAdapter {
        return CommodityActivityPagerAdapter(this)
    }
}
