/*
 * Lets WithdrawActivity hand its refresh function object straight to setOnRefreshListener.
 */
package com.bridenex.agentx.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Adapts a plain Kotlin function to SwipeRefreshLayout's refresh callback, so each pull-to-refresh
 * runs it once.
 */
internal class WithdrawOnRefreshListener(private val function: () -> Unit) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() = function.invoke()
}
