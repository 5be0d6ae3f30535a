/*
 * Click listener for PddAuthDialog. If the app package named in the check is installed, it opens
 * the item's schema_url through the fragment held by the owning success handler. Otherwise it
 * shows a not-installed toast.
 */
package com.priremex.app.ui.fragment

import com.example.lib_base.util.ToastUtil
import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.ui.widget.PddAuthDialog
import com.priremex.app.util.gotoShop
import com.priremex.app.util.isPkgInstalled

internal class SuperSearchPddClickListener(
    private val item: SuperSearchData,
    private val owner: SuperSearchSuccessHandler<*>
) : PddAuthDialog.OnClickListener {
    override fun click() {

        // requireActivity throws if the fragment has already been detached when the dialog is
        // clicked.
        if (owner.fragment.isPkgInstalled(owner.fragment.requireActivity(),"com.xunmeng.pinduoduo")){
            owner.fragment.gotoShop(item.schema_url)
        }else{
            ToastUtil.toast("您还没有安装拼多多",owner.fragment.requireActivity())
        }
    }

}
