/*
 * Acts on a status code paired with an OpenJdAction. Code 0 does nothing, while codes -1100, 2, 3
 * and 4 each show a toast and then open the action's short_url through openJdWebView. Any other
 * code is ignored.
 */
package com.priremex.app.ui.jd.fragment

import com.example.lib_base.util.ToastUtil
import com.priremex.app.R

internal class OpenJdResult(private val openJdAction: OpenJdAction, private val status: Int) : Runnable {
    override fun run() {
        when (status) {
            0 -> {
            }
            -1100 -> {
                val string = openJdAction.fragment.getString(R.string.jd_net_err)
                ToastUtil.toast(string, openJdAction.fragment.requireActivity())
                openJdAction.fragment.openJdWebView(openJdAction.short_url)
            }
            4 -> {
                val string = openJdAction.fragment.getString(R.string.jd_not_in_white)
                ToastUtil.toast(string, openJdAction.fragment.requireActivity())
                openJdAction.fragment.openJdWebView(openJdAction.short_url)
            }
            // Codes 2 and 4 behave identically and show the same string resource.
            2 -> {
                val string = openJdAction.fragment.getString(R.string.jd_not_in_white)
                ToastUtil.toast(string, openJdAction.fragment.requireActivity())
                openJdAction.fragment.openJdWebView(openJdAction.short_url)
            }
            3 -> {
                // Unlike the other branches, code 3 uses a literal message instead of a string
                // resource.
                ToastUtil.toast("你还没有安装京东", openJdAction.fragment.requireActivity())
                openJdAction.fragment.openJdWebView(openJdAction.short_url)
            }
        }
    }
}
