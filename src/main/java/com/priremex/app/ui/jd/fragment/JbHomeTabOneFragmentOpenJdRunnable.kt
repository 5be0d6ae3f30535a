/*
 * Turns a status code for an OpenJdAction into user feedback, then falls back to openJdWebView
 * with the action's short_url. Status 3 shows a not-installed toast. Statuses 2 and 4 share the
 * jd_not_in_white message, and -1100 shows jd_net_err. Status 0 and any unlisted code do nothing.
 */
package com.priremex.app.ui.jd.fragment

import com.example.lib_base.util.ToastUtil
import com.priremex.app.R

internal class JbHomeTabOneFragmentOpenJdRunnable(val action: OpenJdAction, private val status: Int):Runnable{
    override fun run() {
        if (status == 3) {
            ToastUtil.toast("你还没有安装京东", action.fragment.requireActivity())
            action.fragment.openJdWebView(action.short_url)
        } else if (status == 4) {
            val message = action.fragment.getString(R.string.jd_not_in_white)
            ToastUtil.toast(message, action.fragment.requireActivity())
            action.fragment.openJdWebView(action.short_url)
        } else if (status == 2) {
            val message = action.fragment.getString(R.string.jd_not_in_white)
            ToastUtil.toast(message, action.fragment.requireActivity())
            action.fragment.openJdWebView(action.short_url)
        } else if (status == 0) {
        } else if (status == -1100) {
            val message = action.fragment.getString(R.string.jd_net_err)
            ToastUtil.toast(message, action.fragment.requireActivity())
            action.fragment.openJdWebView(action.short_url)
        }
    }
}
