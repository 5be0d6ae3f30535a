/*
 * Wraps a plain no-argument function so it can serve as a SwipeRefreshLayout refresh listener.
 */
package com.priremex.app.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class WithdrawActivityOnRefreshListener(private val function: () -> Unit) :
    SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        function()
    }
}
