/*
 * Click handler for a product's share button, debounced by the same ViewX touch clock as the
 * expand-text action. It puts the product into state.commonProductData before routing;
 * ShareTemplateSuccessAction later reads it from there for copyShareTemplate. It then opens the
 * login screen when no token is held, and the share screen otherwise.
 */
package com.priremex.app.ui.adapter

import android.view.View
import android.widget.LinearLayout
import com.priremex.app.R
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.ShareActivity
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareSingleClickAction(
    private val clickedView: View,
    private val applyView: View,
    private val holder: RecommendTabFriendRecyclerAdapter.CommonViewHolder,
    private val data: CommonProductData
) {
    suspend operator fun invoke(scope: CoroutineScope, view: View?) {
        // Under 1000 ms since the last recorded touch the click is ignored; otherwise the new
        // touch time is taken after logging.
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e(
                "singleClick",
                System.currentTimeMillis() - ViewX.touchTime
            )
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()

            state.commonProductData = data
            // An empty token counts as logged out; both screens are started from the share
            // layout's context.
            if (NetSource.token.isEmpty()) {
                //未登录，跳转登录页
                applyView.findViewById<LinearLayout>(R.id.layout_share).context
                    .startActivity<YuFaDanReLoginActivity>("action" to "logout")
            } else {
                applyView.findViewById<LinearLayout>(R.id.layout_share).context
                    .startActivity<ShareActivity>("index" to 1)
            }
        }
    }
}
