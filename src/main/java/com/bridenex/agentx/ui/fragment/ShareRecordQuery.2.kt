package com.bridenex.agentx.ui.fragment

import com.bridenex.agentx.data_transfer_object.ShareRecord
import com.bridenex.agentx.source.state

import io.realm.RealmQuery

//设置realm的查询条件
val ShareRecordQuery: (RealmQuery<ShareRecord>) -> Unit = {it:RealmQuery<ShareRecord> ->
    it.equalTo("id", state.commonProductData.id)
}
