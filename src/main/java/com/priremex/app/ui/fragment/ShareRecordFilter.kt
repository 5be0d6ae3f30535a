/*
 * Narrows a Realm query of ShareRecord to records whose id equals the current
 * state.commonProductData.id, read each time invoke runs.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.data_transfer_object.ShareRecord
import com.priremex.app.source.state
import io.realm.RealmQuery

internal object ShareRecordFilter : kotlin.jvm.functions.Function1<RealmQuery<ShareRecord>, Unit> {
    override fun invoke(realmQuery: RealmQuery<ShareRecord>) {
        realmQuery.equalTo("id", state.commonProductData.id)
    }
}
