/*
 * Trade callback that logs each failure's code and message, shows the message as a toast only when
 * the code is -1, and logs a fixed success line without reading the result.
 */
package com.bridenex.agentx.ui.fragment

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.common.utils.AlibcLogger

import sen.yuan.magic.magic_core.wiget.dialog.toast

internal class FunctionTradeCallback : AlibcTradeCallback {


    override fun onFailure(code: Int, msg: String?) {
        AlibcLogger.e("", "code=$code, msg=$msg")
        if (code == -1) {

            msg.toast()
        }
    }

    override fun onTradeSuccess(tradeResult: AlibcTradeResult?) {
        AlibcLogger.i("", "request success")
    }
}
