/*
 * Shares the first entry of the share activity's image paths to a WeChat friend when invoked.
 */
package com.priremex.app.ui.activity

import com.example.lib_base.util.ShareFileUtils

class MaterialShareFriendClickShare(private val friendClick: MaterialShareFriendClick) : () -> Unit {

    override fun invoke() {
        ShareFileUtils.shareImageToWeChatFriend(friendClick.shareActivity, friendClick.shareActivity.imagesPath[0])
    }
}
