/*
 * Narrows a Realm query over ShareRecord to the rows whose id field equals the current product id.
 */
package com.bridenex.agentx.ui.activity

import com.priremex.app.data_transfer_object.ShareRecord
import com.priremex.app.source.state
import io.realm.RealmQuery

private object ShareRecordQuery : (RealmQuery<ShareRecord>) -> Unit {
    override fun invoke(realmQuery: RealmQuery<ShareRecord>) {
        realmQuery.equalTo("id", state.commonProductData.id)
    }
}
