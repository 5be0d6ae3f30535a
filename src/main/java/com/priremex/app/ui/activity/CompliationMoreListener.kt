/*
 * Both the shown and the clicked "more" footer call the activity's loadMore, so a tap retries the
 * same load.
 */
package com.priremex.app.ui.activity

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter

class CompliationMoreListener(private val activity: CompilationActivity) : RecyclerArrayAdapter.OnMoreListener{
    override fun onMoreShow() {
        activity.loadMore.invoke()
    }

    override fun onMoreClick() {
        activity.loadMore.invoke()
    }


}
