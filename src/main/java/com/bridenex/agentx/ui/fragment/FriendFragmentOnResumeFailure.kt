/*
 * A failure callback that dismisses the progress dialog and toasts that authorization info could
 * not be fetched.
 */
package com.bridenex.agentx.ui.fragment

import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.wiget.dialog.toast

internal object FriendFragmentOnResumeFailure : () -> Unit {
    override fun invoke() {
        ProgressView.dismissProgress()
        toast("获取授权信息失败")
    }
}
