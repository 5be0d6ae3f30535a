/*
 * When the auth dialog is clicked, it opens the shop for a search result by passing
 * parent.activity and searchData.schema_url to gotoShop.
 */
package com.priremex.app.ui.pdd.activity

import com.priremex.app.data_transfer_object.SuperSearchData
import com.priremex.app.ui.widget.PddAuthDialog
import com.priremex.app.util.gotoShop

internal class SelfBuyDialogClick(val searchData: SuperSearchData, val parent: SelfBuyAction2) : PddAuthDialog.OnClickListener {
    override fun click() {
        gotoShop(parent.activity, searchData.schema_url)
    }
}
