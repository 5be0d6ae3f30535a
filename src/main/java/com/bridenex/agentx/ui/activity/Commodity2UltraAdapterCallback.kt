/*
 * Callback that ignores the id it receives and does nothing.
 */
package com.bridenex.agentx.ui.activity

object Commodity2UltraAdapterCallback:Function1<Int,Unit>
{
    override fun invoke(id: Int) {

    }
}
