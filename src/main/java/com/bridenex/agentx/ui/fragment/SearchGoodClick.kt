/*
 * Handles a tap on a product in goodList. It stores the product in state.commonProductData, then
 * opens ShareActivity. When NetSource.token is empty it opens YuFaDanReLoginActivity with action
 * logout instead.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.source.state
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.ShareActivity

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.source.net.NetSource

class SearchGoodClick(private val fragment: HomeTabFragment) : Function1<Int, Unit> {
    override fun invoke(position: Int) {

        // Stored before the token check, so it is set on both paths; a position outside goodList
        // throws.
        state.commonProductData = fragment.goodList[position]
        if (NetSource.token.isEmpty())
        {
            AnkoInternals.internalStartActivity(fragment.requireActivity(), YuFaDanReLoginActivity::class.java, arrayOf<Pair<String, Any?>>("action" to "logout"))
            return
        }
        AnkoInternals.internalStartActivity(fragment.requireActivity(), ShareActivity::class.java, arrayOf<Pair<String, Any?>>())


    }


}
