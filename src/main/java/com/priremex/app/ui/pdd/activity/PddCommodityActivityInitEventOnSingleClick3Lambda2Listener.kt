/*
 * Confirm action for PddAuthDialog. If the Pinduoduo package is installed, it opens the search
 * result's schema_url through gotoShop. Otherwise it shows a toast saying the app is not
 * installed.
 */
package com.priremex.app.ui.pdd.activity

import com.example.lib_base.util.ToastUtil
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.ui.widget.PddAuthDialog
import com.priremex.app.util.gotoShop
import com.priremex.app.util.isPkgInstalled

internal class PddCommodityActivityInitEventOnSingleClick3Lambda2Listener(
    private val searchData: SuperSearchData,
    private val owner: PddCommodityActivityInitEventOnSingleClick3Lambda2
) : PddAuthDialog.OnClickListener {
    override fun click() {
        // Walks three owner links to reach the receiver. The same receiver is used for the package
        // check, the navigation and the toast.
        if (owner.owner.owner.isPkgInstalled("com.xunmeng.pinduoduo")) {
            owner.owner.owner.gotoShop(searchData.schema_url)
        } else {
            ToastUtil.toast("您还没有安装拼多多", owner.owner.owner)
        }

    }
}
