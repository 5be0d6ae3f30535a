/*
 * Starts sharing the product at position i in the fragment's goodList. That item is stored in
 * state.commonProductData, and then ShareActivity opens. When NetSource.token is empty, the
 * re-login screen opens instead, with action set to logout. A ClassCastException is thrown if the
 * entry is not a CommonProductData.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.ShareActivity
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.source.net.NetSource

class SuperSearchShareAction(private val owner: SuperSearchAdapterFactory) : Function1<Int, Unit> {
    override fun invoke(i: Int) {
        state.commonProductData = owner.fragment.goodList[i] as CommonProductData
        if (NetSource.token.isEmpty()) {
            owner.fragment.requireActivity().startActivity<YuFaDanReLoginActivity>("action" to "logout")
        } else {
            owner.fragment.requireActivity().startActivity<ShareActivity>()
        }
    }
}
