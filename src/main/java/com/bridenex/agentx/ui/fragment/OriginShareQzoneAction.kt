/*
 * Shares all of the fragment's image paths to QQ Zone. It first switches the fragment into share
 * mode, then hands the QZone share to originShare as its block.
 */
package com.bridenex.agentx.ui.fragment

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

/**
 * 微信群操作集合的分享QQ空间事件
 */
internal class OriginShareQzoneAction(private val fragment: WxGroupFragment) {

    operator fun invoke() {
        with(fragment) {
            setShare(true)
            originShare {
                ShareFileUtils.shareImageToQZone(context, imagePaths)
            }
        }
    }
}
