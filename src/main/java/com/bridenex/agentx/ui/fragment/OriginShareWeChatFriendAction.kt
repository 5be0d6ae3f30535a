/*
 * Shares one image to WeChat Moments. It first switches the fragment into share mode, then hands
 * that share to originShare as its block.
 */
package com.bridenex.agentx.ui.fragment

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

/**
 * 微信群操作集合的分享微信朋友圈事件
 */
internal class OriginShareWeChatFriendAction(private val fragment: WxGroupFragment) {

    operator fun invoke() {
        with(fragment) {
            setShare(true)
            originShare {
                // Only the first path is sent, so imagePaths must hold at least one entry.
                ShareFileUtils.shareImageToWeChatFriend(context, imagePaths[0])
            }
        }
    }
}
