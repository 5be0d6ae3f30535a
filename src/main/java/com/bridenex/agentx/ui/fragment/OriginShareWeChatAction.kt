/*
 * Shares all of the fragment's image paths to WeChat. It first switches the fragment into share
 * mode, then hands the WeChat share to originShare as its block.
 */
package com.bridenex.agentx.ui.fragment

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

/**
 * 微信群操作集合的分享微信事件
 */
internal class OriginShareWeChatAction(private val fragment: WxGroupFragment) {

    operator fun invoke() {
        with(fragment) {
            setShare(true)
            originShare {
                ShareFileUtils.shareImageToWeChat(context, imagePaths)
            }
        }
    }
}
