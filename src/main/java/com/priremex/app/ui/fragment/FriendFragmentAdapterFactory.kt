/*
 * Builds the FriendAdapter for FriendFragment as a no-argument function object, adding an
 * image-preview callback, a selection-toggle callback and the fragment's own header and footer
 * views. A toggle keeps the item's isSelect, fragment.selectedImages and
 * state.commonProductData.images in step, then reloads the whole list.
 */
package com.priremex.app.ui.fragment

import android.view.View
import android.view.ViewGroup
import com.example.lib_base.img.ImageViewer
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.source.state
import com.priremex.app.ui.adapter.FriendAdapter
import sen.yuan.magic.magic_core.commonX

/**
 * 适配器创建工厂
 */
internal class FriendFragmentAdapterFactory(private val fragment: FriendFragment) : () -> FriendAdapter {
    override fun invoke(): FriendAdapter {
        // The preview shows every url in fragment.list, not only the selected ones, and is skipped
        // when there is no current activity.
        return FriendAdapter(fragment.context, {
                selectImage ->
            val selectImages = fragment.list.map { it.url }
            commonX.currentActivity?.let {
                ImageViewer.showDialog(selectImages, selectImage, it.supportFragmentManager)
            }
        }, {
                position ->
            if (fragment.list[position].isSelect) {
                fragment.list[position].isSelect = false
                fragment.selectedImages.remove(fragment.list[position].url)
                //删除前判断是否包含
                if(state.commonProductData.images.contains(fragment.list[position].url))
                state.commonProductData.images.remove(fragment.list[position].url)
            } else if (!fragment.list[position].isSelect) {
                fragment.list[position].isSelect = true
                fragment.selectedImages.add(fragment.list[position].url)
                state.commonProductData.images.add(fragment.list[position].url)
            }
            // Clearing and re-adding the full list redraws every row so that the new isSelect
            // state is shown.
            fragment.adapter.clear()
            fragment.adapter.addAll(fragment.list)
        }
        ).apply {
            addHeader(object : RecyclerArrayAdapter.ItemView {
                override fun onCreateView(parent: ViewGroup?): View {
                    // The same fragment-owned view is returned each time, and onBindView is empty,
                    // so nothing here refreshes it.
                    return fragment.headerView
                }

                override fun onBindView(headerView: View?) {}
            })
            addFooter(object : RecyclerArrayAdapter.ItemView {
                override fun onCreateView(parent: ViewGroup?): View {
                    return fragment.footView
                }

                override fun onBindView(headerView: View?) {}
            })
        }
    }

}
