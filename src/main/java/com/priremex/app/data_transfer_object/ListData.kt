/*
 * ListData has no members; it only scopes the nested Data type.
 */
package com.priremex.app.data_transfer_object

class ListData {
    /**
     * One page handed to GoodPagerActivity: the portal item it was opened from.
     */
    data class Data(
        val child: PortalData.SlideItem = PortalData.SlideItem()
    )
}
