// Stand-in for Alibaba Baichuan (com.alibaba.baichuan), which no registry serves: the members this project calls.
package com.alibaba.baichuan.android.trade

import android.app.Application
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback

object AlibcTradeSDK {
    /** The Baichuan service that checks the app's key can't be reached here, so init always reports failure. */
    @JvmStatic
    fun asyncInit(application: Application, callback: AlibcTradeInitCallback) {
        callback.onFailure(-1, "Baichuan service not available")
    }
}
