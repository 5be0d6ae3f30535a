/*
 * Listener for the button in PddAuthDialog: it opens data.schema_url through gotoShop when the
 * package checked below is installed, and otherwise only shows a toast.
 */
package com.priremex.app.ui.pdd.activity

import com.example.lib_base.util.ToastUtil
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.ui.widget.PddAuthDialog
import com.priremex.app.util.gotoShop
import com.priremex.app.util.isPkgInstalled

class PddCommodityShareClickAuthListener(
    private val data: SuperSearchData,
    private val pddActivity: PddCommodityActivity
) : PddAuthDialog.OnClickListener {
    override fun click() {
        if (pddActivity.isPkgInstalled("com.xunmeng.pinduoduo")) {
            pddActivity.gotoShop(data.schema_url)
        } else {
            ToastUtil.toast("您还没有安装拼多多", pddActivity)
        }
    }
}
