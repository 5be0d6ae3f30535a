/*
 * When invoked, passes the whole imagePaths list to ShareFileUtils for a WeChat share.
 */
package com.priremex.app.ui.fragment

import com.example.lib_base.util.ShareFileUtils

class WxShareCallback(private val action: WxShareAction) : () -> Unit {
    override fun invoke() {
        ShareFileUtils.shareImageToWeChat(action.fragment.context, action.fragment.imagePaths)
    }
}
