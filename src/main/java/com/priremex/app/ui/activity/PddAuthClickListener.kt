/*
 * On the authorization dialog's confirm, opens the search result's schema_url if the named package
 * is installed; otherwise a toast says the app is missing.
 */
package com.priremex.app.ui.activity

import com.example.lib_base.util.ToastUtil
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.ui.widget.PddAuthDialog
import com.priremex.app.util.gotoShop
import com.priremex.app.util.isPkgInstalled

class PddAuthClickListener(private val searchData: SuperSearchData, private val activity: CompilationActivity) : PddAuthDialog.OnClickListener {
    override fun click() {
        if (activity.isPkgInstalled("com.xunmeng.pinduoduo")) {
            activity.gotoShop(searchData.schema_url)
        } else {
            ToastUtil.toast("您还没有安装拼多多", activity);
        }
    }

}
