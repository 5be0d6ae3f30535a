/*
 * Opens a full-screen image viewer when a row of the share-image list is tapped, starting at the
 * tapped image.
 */
package com.priremex.app.ui.fragment

import com.example.lib_base.img.ImageViewer
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.ui.adapter.ShareImageRecyclerAdapter
import sen.yuan.magic.magic_core.commonX

internal class ShareImageItemClickListener (
    private val adapter: ShareImageRecyclerAdapter
            ) : RecyclerArrayAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        // 查看大图
        commonX.currentActivity?.let {
            // Each item is reduced to its url, keeping list order so the tapped position still
            // points at the same image.
            val list = adapter.allData.map {
                it.url
            }
            ImageViewer.showDialog(list, position, it.supportFragmentManager)
        }
    }
}
