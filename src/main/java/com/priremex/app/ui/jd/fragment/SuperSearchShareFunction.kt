/*
 * Share callback: stores the goodList item in state first, so it is set on both branches. With a
 * token it opens ShareActivity with goods_id and searchType 12, the type the factory gives the
 * adapter; otherwise it opens login with action logout.
 */
package com.priremex.app.ui.jd.fragment

import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.ShareActivity

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.source.net.NetSource

internal class SuperSearchShareFunction(
    private val owner: SuperSearchAdapterFactory
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        state.commonProductData = owner.fragment.goodList[position] as CommonProductData
        if (NetSource.token.isNotEmpty()) {
            owner.fragment.requireActivity().startActivity<ShareActivity>(
                "goods_id" to (owner.fragment.goodList[position] as CommonProductData).id,
                "searchType" to 12
            )
        } else {
            owner.fragment.requireActivity().startActivity<YuFaDanReLoginActivity>("action" to "logout")
        }
    }

}
