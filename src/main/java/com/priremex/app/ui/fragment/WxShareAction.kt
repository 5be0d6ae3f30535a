/*
 * Handles the WeChat share click by logging share_wx, marking the fragment as sharing, then
 * calling originShare with a callback that shares all images.
 */
package com.priremex.app.ui.fragment

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * 分享微信
 */
class WxShareAction(val fragment: WxGroupFragment) : suspend (CoroutineScope, View?) -> Unit {
    override suspend operator fun invoke(p1: CoroutineScope, p2: View?) {
        fragment.pushEvent("share_wx")
        fragment.isShare = true
        fragment.originShare(WxShareCallback(this))
    }
}
