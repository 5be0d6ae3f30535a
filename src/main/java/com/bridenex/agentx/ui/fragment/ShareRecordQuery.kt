/*
 * Narrows a Realm query on ShareRecord to rows whose id equals state.commonProductData's id, which
 * is read each time it runs.
 */
package com.bridenex.agentx.ui.fragment

import com.priremex.app.data_transfer_object.ShareRecord
import com.priremex.app.source.state
import io.realm.RealmQuery

//设置realm的查询条件
internal object ShareRecordQuery :
    ((RealmQuery<ShareRecord>) -> Unit) {
    override fun invoke(query: RealmQuery<ShareRecord>) {
        query.equalTo("id", state.commonProductData.id)
    }
}
