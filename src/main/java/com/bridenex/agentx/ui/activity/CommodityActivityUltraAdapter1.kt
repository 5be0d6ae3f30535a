/*
 * A do-nothing callback that takes an Int and returns Unit.
 */
package com.bridenex.agentx.ui.activity

object CommodityActivityUltraAdapter1 : Function1<Int,Unit>{
    override fun invoke(priviousposition: Int) {}

}
