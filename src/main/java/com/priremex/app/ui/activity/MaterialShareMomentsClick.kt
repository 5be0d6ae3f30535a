/*
 * Click handler on MaterialShareActivity that first debounces through the shared ViewX touch
 * record. It then shares the activity's imagesPath list through ShareFileUtils.shareImageList, run
 * inside the activity's originShare callback.
 */
package com.priremex.app.ui.activity

import android.view.View

import com.example.lib_base.util.ShareFileUtils

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MaterialShareMomentsClick(
    private val singleClickView: View,
    private val activity: MaterialShareActivity
) {
    operator fun invoke() {
        // Ignore clicks that come within one second of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) return
        // Logs the elapsed time since the previous recorded tap, which is at least 1000 ms once
        // this line is reached.
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        // ViewX.touchTime and touchViewId are shared, so this also blocks clicks on other views
        // using them for the next second.
        ViewX.touchViewId = singleClickView.id
        ViewX.touchTime = System.currentTimeMillis()
        with(activity) {
                originShare {
                    // imagesPath is read only inside the originShare callback.
                    ShareFileUtils.shareImageList(this, imagesPath)
                }
            }
    }
}
