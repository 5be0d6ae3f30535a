package com.priremex.app.data_transfer_object

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 * A product pushed from this device: its id, when, and how it was shared. Realm needs an open
 * class, and the defaults give it a no-argument constructor.
 */
open class ShareRecord(
    @PrimaryKey var id: String = "",
    var date: Date = Date(),
    var share_type: Int = 0
) : RealmObject()
