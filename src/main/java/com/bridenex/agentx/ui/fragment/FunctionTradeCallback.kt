package com.bridenex.agentx.ui.fragment

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.common.utils.AlibcLogger

import sen.yuan.magic.magic_core.wiget.dialog.toast

internal class FunctionTradeCallback : AlibcTradeCallback {


    override fun onFailure(p0: Int, p1: String?) {
        AlibcLogger.e("", "code=$p0, msg=$p1")
        // Only code -1 shows its message as a toast; every other failure code is only logged.
        if (p0 == -1) {

            p1.toast()
        }
    }

    override fun onTradeSuccess(p0: AlibcTradeResult?) {
        AlibcLogger.i("", "request success")
    }
}
