/*
 * Builds a callback for the fragment that hides the progress dialog and shows a toast saying the
 * authorization info could not be fetched.
 */
package com.bridenex.agentx.ui.fragment

import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.wiget.dialog.toast

val WxGroupFragment.onResumeError : () -> Unit
    get() = {
        ProgressView.dismissProgress()
        toast("获取授权信息失败")
    }
