/*
 * Handles the Moments share click by logging share_wxpyq, marking the fragment as sharing, and
 * calling originShare with a callback that shares one image.
 */
package com.priremex.app.ui.fragment

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * 分享朋友圈
 */
class WxMomentsShareAction(val fragment: WxGroupFragment) :
    suspend (CoroutineScope, View?) -> Unit {
    override suspend operator fun invoke(p1: CoroutineScope, p2: View?) {
        fragment.pushEvent("share_wxpyq")
        fragment.isShare = true
        fragment.originShare(WxMomentsShareCallback(this))
    }
}
