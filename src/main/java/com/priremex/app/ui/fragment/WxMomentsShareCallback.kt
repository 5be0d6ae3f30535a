/*
 * When invoked, shares only the first entry of imagePaths, so that list must hold at least one
 * path.
 */
package com.priremex.app.ui.fragment

import com.example.lib_base.util.ShareFileUtils

class WxMomentsShareCallback(private val action: WxMomentsShareAction) : () -> Unit {
    override fun invoke() {
        ShareFileUtils.shareImageToWeChatFriend(action.fragment.context, action.fragment.imagePaths[0])
    }
}
