package com.priremex.app.ui.fragment

import com.priremex.app.source.state
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.ShareActivity
import org.jetbrains.anko.startActivity
import sen.yuan.magic.magic_core.source.net.NetSource

internal class HomeTabFragmentSuperSearchGoodClick(private val ui: HomeTabFragmentSuperSearchAdapterFactory) :
    (Int) -> Unit {
    override fun invoke(position: Int) {
        // Saved before the token check, so the chosen product is in shared state whichever screen
        // opens next.
        state.commonProductData = ui.fragment.goodList[position]

        // Without a token the user has to log in again before sharing
        if (NetSource.token.isEmpty()) {
            ui.fragment.requireActivity().startActivity<YuFaDanReLoginActivity>("action" to "logout")
        } else
            ui.fragment.requireActivity().startActivity<ShareActivity>()
    }
}
