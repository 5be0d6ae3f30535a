/*
 * Adapts a plain Kotlin function to SwipeRefreshLayout's refresh callback and discards its result
 * on each pull.
 */
package com.priremex.app.ui.pdd.fragment

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

internal class PddHomeTabRefreshListener(private val function: () -> Any?) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        function.invoke()
    }
}
