/*
 * Limits a Realm query of share records to those whose id equals the current product's id.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.data_transfer_object.ShareRecord
import com.priremex.app.source.state
import io.realm.RealmQuery

internal object ShareRecordQuery:(RealmQuery<ShareRecord>) -> Unit{
    override fun invoke(q: RealmQuery<ShareRecord>) {
        // The id is read from state on each call.
        q.equalTo("id", state.commonProductData.id)
    }
}
