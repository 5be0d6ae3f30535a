package com.priremex.app.ui.activity

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.priremex.app.data_transfer_object.ProductData

/** What CompilationActivity keeps of each page of its list: the paging keys; the refresh spinner stops. */
class ResultCheckGoodsList(val activity: CompilationActivity) {
    fun check(page: ProductData) {
        activity.next = page.next
        activity.list_id = page.list_id
        activity.search_id = page.search_id
        activity.findViewById<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
    }
}
