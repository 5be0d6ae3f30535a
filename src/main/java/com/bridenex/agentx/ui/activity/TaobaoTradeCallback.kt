/*
 * Receives AlibcTrade results for the page opened by TaobaoLoginCallback; a successful trade is
 * only logged.
 */
package com.bridenex.agentx.ui.activity

import android.widget.Toast

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.common.utils.AlibcLogger

class TaobaoTradeCallback(private val loginCallback: TaobaoLoginCallback) :
    AlibcTradeCallback {
    override fun onTradeSuccess(tradeResult: AlibcTradeResult) { //交易成功

        AlibcLogger.i("alibc", "request success")
    }

    override fun onFailure(code: Int, msg: String) {
        AlibcLogger.e("alibc", "code=$code, msg=$msg")

        // Only code -1 shows its message, on the login callback's settingActivity; every other
        // failure code is just logged.
        if (code == -1) {
            Toast.makeText(loginCallback.settingActivity, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
