/*
 * Opens the web view at a URL derived from the user profile, after the shared 500 ms tap guard.
 */
package com.bridenex.agentx.ui

import android.view.View
import com.priremex.app.source.state
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun MeFragment.weixinLoginClick(view: View) {
    if (System.currentTimeMillis() - ViewX.touchTime < 500) {
        return
    }
    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
    ViewX.touchViewId = view.id
    ViewX.touchTime = System.currentTimeMillis()

    // The target URL is built by appending weixin to state.userProfileData.taoke.url and is handed
    // over through shared state.
    state.url = state.userProfileData.taoke.url + "weixin"
    requireActivity().startActivity<CommonWebViewActivity>("from" to "微信登录")
}
