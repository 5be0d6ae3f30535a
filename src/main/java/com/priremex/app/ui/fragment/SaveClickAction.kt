/*
 * Handles the save click by logging share_save, marking the fragment as sharing, then calling
 * saveYiJian with a follow-up callback.
 */
package com.priremex.app.ui.fragment

import android.view.View
import kotlinx.coroutines.CoroutineScope

/**
 * 下载图片
 */
class SaveClickAction(val fragment: WxGroupFragment) : suspend (CoroutineScope, View?) -> Unit {
    override suspend operator fun invoke(p1: CoroutineScope, p2: View?) {
        fragment.pushEvent("share_save")
        fragment.isShare = true
        fragment.saveYiJian(SaveYiJianCallback(this))
    }
}
