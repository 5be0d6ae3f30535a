/*
 * Builds a new pager adapter that reaches the commodity activity through this factory.
 */
package com.bridenex.agentx.ui.activity

class Commodity2PagerAdapterFactory(
        val commodity: Commodity2Activity
) : Function0<Commodity2PagerAdapter> {
    override fun invoke(): Commodity2PagerAdapter {
        return Commodity2PagerAdapter(this);
    }
}
