package com.priremex.app.source

import com.game.rxhttp.RxApi
import sen.yuan.magic.magic_core.source.net.NetSource

/** The backend calls made through HttpManager rather than APIs. */
object RxApiSource {
    /** One page of withdrawal records; the WithDrawRecInput set on it gives the page cursor. */
    @JvmField
    val withdrawRecord = RxApi("GET") { NetSource.API_HOST_URL + "session/withdraw/records" }

    /** Screenshot upload of newbie task taskId, the endpoint of APIs.uploadTaskImage. */
    @JvmStatic
    fun upLoadImage(taskId: String) = RxApi("POST") { NetSource.API_HOST_URL + "v2/line9/newbie-tasks/$taskId/upload" }
}
