/*
 * Click handler that shares all of the activity's image paths to WeChat through originShare,
 * debounced against the shared last-touch time.
 */
package com.priremex.app.ui.activity

import android.view.View

import com.example.lib_base.util.ShareFileUtils

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MaterialShareOriginClick(private val clickedView: View, private val shareActivity: MaterialShareActivity) {
    fun onClick() {
        if (System.currentTimeMillis() - ViewX.touchTime >= 1 * 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            // Recording the time first turns any debounced tap within the next second into a
            // no-op.
            ViewX.touchTime = System.currentTimeMillis()
            shareActivity.originShare { ShareFileUtils.shareImageToWeChat(shareActivity, shareActivity.imagesPath) }

        }
    }
}
