package com.bridenex.agentx.ui.fragment

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.common.utils.AlibcLogger

import sen.yuan.magic.magic_core.wiget.dialog.toast

internal class FunctionSlideTradeCallback : AlibcTradeCallback {
    override fun onFailure(p0: Int, p1: String?) {
        AlibcLogger.e("", "code=$p0, msg=$p1")
        // A failure toasts its message only for code -1; all other codes are only written to the
        // log.
        if (p0 == -1) {
            p1.toast()
        }
    }

    override fun onTradeSuccess(p0: AlibcTradeResult?) {
        AlibcLogger.i("", "request success")
    }
}
