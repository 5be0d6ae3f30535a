/*
 * Click handler on MaterialShareActivity that first debounces through the shared ViewX touch
 * record. Then, inside the activity's originShare callback, it turns every image path into a File
 * and passes the list to ShareFileUtils.originalShareImage.
 */
package com.priremex.app.ui.activity

import android.view.View

import com.example.lib_base.util.ShareFileUtils

import java.io.File

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MaterialShareQQClick(
    private val singleClickView: View,
    private val activity: MaterialShareActivity
) {
    operator fun invoke() {
        // Ignore clicks that come within one second of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime < 1000) return
        // Logs the elapsed time since the previous recorded tap, which is at least 1000 ms here.
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = singleClickView.id
        // ViewX.touchTime is shared, so any click elsewhere within the next second is ignored too.
        ViewX.touchTime = System.currentTimeMillis()
        with(activity) {
                originShare {
                    // The share call gets File objects built from each path, wrapped in a new
                    // ArrayList.
                    ShareFileUtils.originalShareImage(this, ArrayList(imagesPath.map {
                        // Each path becomes one File in the same order; an empty imagesPath gives
                        // an empty list.
                        File(it)
                    }))
                }
            }
    }
}
