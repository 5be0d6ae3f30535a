/*
 * Shares all of the fragment's image paths to QQ chat. It first switches the fragment into share
 * mode, then hands the QQ share to originShare as its block.
 */
package com.bridenex.agentx.ui.fragment

import sen.yuan.magic.magic_core.xFunctor.forjava.utils.ShareFileUtils

/**
 * 微信群操作集合的分享QQ聊天事件
 */
internal class OriginShareQqAction(private val fragment: WxGroupFragment) {

    operator fun invoke() {
        with(fragment) {
            setShare(true)
            originShare {
                ShareFileUtils.shareImageToQQ(context, imagePaths)
            }
        }
    }
}
