/*
 * Click handler for the auth dialog of a super-search item: it opens the item's schema_url through
 * gotoShop when the hard-coded app package is installed, else toasts that the app is not
 * installed.
 */
package com.priremex.app.ui.pdd.fragment

import com.example.lib_base.util.ToastUtil
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.ui.widget.PddAuthDialog
import com.priremex.app.util.gotoShop
import com.priremex.app.util.isPkgInstalled

internal class SuperSearchAuthClickListener(
    val item: SuperSearchData,
    val fragment: PddHomeTabFragment
) : PddAuthDialog.OnClickListener {

    override fun click() {
        val newActivity = fragment.requireActivity()
        val hasAuth = fragment.isPkgInstalled(
            newActivity, "com.xunmeng.pinduoduo")
        if (hasAuth) {
            fragment.gotoShop(item.schema_url)
        }
        else ToastUtil.toast("您还没有安装拼多多", fragment.requireActivity())

    }
}
