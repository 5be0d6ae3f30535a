/*
 * Wires applyView's click to log share_wx, set fragment.isShare, and pass originShare a block that
 * shares fragment.imagePaths to WeChat.
 */
package com.priremex.app.ui.fragment

import android.view.View
import com.example.lib_base.util.ShareFileUtils
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 分享微信好友
 */
fun FriendFragmentFootViewLambda.shareWeChat(
    applyView: View
) {
    applyView.onClick {
        fragment.pushEvent("share_wx")
        fragment.isShare = true
        fragment.originShare {
            ShareFileUtils.shareImageToWeChat(applyView.context,fragment.imagePaths)
        }
    }
}
