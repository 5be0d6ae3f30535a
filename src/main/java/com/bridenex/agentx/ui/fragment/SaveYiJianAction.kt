/*
 * Switches the fragment into share mode, then saves images locally, with an empty callback, inside
 * saveYiJian's block.
 */
package com.bridenex.agentx.ui.fragment

/**
 * 微信群操作集合的保存文件夹事件
 */
internal class SaveYiJianAction(private val fragment: WxGroupFragment) {

    operator fun invoke() {
        with(fragment) {
            setShare(true)
            saveYiJian {
                saveImagesLocal {}
            }
        }
    }
}
