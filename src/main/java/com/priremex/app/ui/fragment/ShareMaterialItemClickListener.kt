/*
 * Opens the image viewer when a row of the share-material list is tapped, starting at the tapped
 * position.
 */
package com.priremex.app.ui.fragment

import com.example.lib_base.img.ImageViewer
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.ui.adapter.ShareMaterialAdapter
import sen.yuan.magic.magic_core.commonX

internal class ShareMaterialItemClickListener (
    private val adapter: ShareMaterialAdapter
            ) : RecyclerArrayAdapter.OnItemClickListener {
    override fun onItemClick(position: Int) {
        // 查看大图
        commonX.currentActivity?.let {
            // Unlike the share-image listener, the adapter's items go to the viewer as they are,
            // without being mapped to urls.
            ImageViewer.showDialog(adapter.allData, position, it.supportFragmentManager)
        }
    }
}
