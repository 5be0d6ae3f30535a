/*
 * Handles a tap on the is_robot switch by passing that image and its state from getSwitchStateID
 * to switchButton.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.widget.ImageView
import com.priremex.app.R
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareSettingActivityOnSingleClick3(
        /** 这个变量用于View防重复点击 */
        private val thisOnSingleClick: View,
        private val shareActivity: ShareSettingActivity
) {
    operator fun invoke() {
        // Shares ViewX's touch time with other views, so a tap less than 1000 ms after any
        // recorded touch is ignored; a passing tap records this view's id and the time.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = thisOnSingleClick.id
            ViewX.touchTime = System.currentTimeMillis()
            shareActivity.switchButton(shareActivity.findViewById<ImageView>(R.id.is_robot), shareActivity.getSwitchStateID(shareActivity.findViewById<ImageView>(R.id.is_robot)))
        }
    }
}
