/*
 * Handles item taps in a RecyclerArrayAdapter by opening ImageViewer on the adapter's images.
 */
package com.bridenex.agentx.ui.fragment

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.ui.adapter.ShareImageRecyclerAdapter

import sen.yuan.magic.magic_core.app_module.ImageViewer

class ShareImageClickListener(
        private val adapter: ShareImageRecyclerAdapter
) : RecyclerArrayAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        // Every item's url is passed, with the tapped position within that same list.
        ImageViewer.showDialog(adapter.allData.map { it.url }, position)
    }
}
