/*
 * Wraps a no-argument function as a SwipeRefreshLayout listener that calls it on each refresh.
 */
package com.bridenex.agentx.ui

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class MeFragmentRefreshListener(private val function:() -> Unit):SwipeRefreshLayout.OnRefreshListener{
    override fun onRefresh() {
       function()
    }
}
