/*
 * Stores one notice as a Realm object, so the class is open and every field is a defaulted var.
 */
package com.priremex.app.data_transfer_object

import io.realm.RealmObject

 open class NoticeItemData (
    var timestamp: Long = -1,
    var content: String = "",
    var created_at: String = "",
    var link: String = "",
    var title: String = "",
    var type: Int = 0,
    var push_type: Int = 0
): RealmObject()
