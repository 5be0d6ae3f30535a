/*
 * Builds the fragment's article adapter. It picks the no-more footer from the user profile: when
 * `ws_enabled` is 0 the footer carries an Earn button, otherwise it is the plain `no_more` layout.
 * It then attaches the `more_progress` footer and a `BusinessAdapterMoreListener`. That listener
 * keeps this factory so it can reach the fragment's cursor and adapter later.
 */
package com.priremex.app.ui.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.priremex.app.R
import com.priremex.app.actions.ActionEarnBack
import com.priremex.app.source.state
import com.priremex.app.ui.adapter.BussinessArticleAdapter
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk21.coroutines.onClick
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class BusinessAdapterFactory(val fragment: BusinessArticleFragment) : () -> BussinessArticleAdapter {
    override fun invoke(): BussinessArticleAdapter {
        val adapter = BussinessArticleAdapter(fragment.requireActivity(), fragment.functionClick)
        val view: View = if (state.userProfileData.profile.ws_enabled == 0) {
            // Inflating with `parentView` but `attachToRoot` false gives the footer layout params
            // from the parent without adding it to the parent, because the adapter places it
            // itself.
            LayoutInflater.from(adapter.context).inflate(R.layout.no_more_business, fragment.parentView, false).apply {
                val btnEarn = findViewById<TextView>(R.id.btnEarn)
                btnEarn.onClick {
                    // 防止重复点击
                    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        ViewX.touchViewId = btnEarn.id
                        ViewX.touchTime = System.currentTimeMillis()
                        // This goes through greenrobot `EventBus`, not MagicBus like the other
                        // actions here, so only EventBus subscribers see `ActionEarnBack`.
                        EventBus.getDefault().post(ActionEarnBack())
                    }
                }
            }
        } else {
            LayoutInflater.from(adapter.context).inflate(R.layout.no_more, fragment.parentView, false)
        }
        adapter.setNoMore(view)
        adapter.setMore(R.layout.more_progress, BusinessAdapterMoreListener(this))
        return adapter
    }
}
