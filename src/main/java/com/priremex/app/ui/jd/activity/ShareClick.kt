/*
 * Opens ShareActivity for the current product after the shared 1000 ms click throttle and a
 * "share" event. Users with an empty token go to the re-login screen instead.
 */
package com.priremex.app.ui.jd.activity

import android.view.View
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.ShareActivity
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal fun JdCommodityActivity.shareClick(clickedView: View) {
    /* 过滤快速点击 */
    if (System.currentTimeMillis() - ViewX.touchTime < 1000) return

    NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
    ViewX.touchViewId = clickedView.id
    ViewX.touchTime = System.currentTimeMillis()

    pushEvent("share")

    if (NetSource.token.isEmpty()) {
        startActivity<YuFaDanReLoginActivity>()
        return
    }

    // The product id is read from the shared state.commonProductData, and searchType is always
    // passed as 12.
    startActivity<ShareActivity>("goods_id" to state.commonProductData.id, "searchType" to 12)
}
