/*
 * Receives the trade page result for a TaobaoLoginCallback and logs both success and failure under
 * the alibc tag. Only a failure with code -1 is also shown as a toast, on the login callback's
 * SettingActivity.
 */
package com.priremex.app.ui.activity

import android.widget.Toast

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.common.utils.AlibcLogger

class TaobaoTradeCallback(private val loginCallback: TaobaoLoginCallback) : AlibcTradeCallback {
    override fun onFailure(code: Int, msg: String) {
        AlibcLogger.e("alibc","code=$code, msg=$msg")
        if (code == -1) {
            Toast.makeText(loginCallback.activity, msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onTradeSuccess(tradeResult: AlibcTradeResult) {
        AlibcLogger.i("alibc","request success")
    }

}
