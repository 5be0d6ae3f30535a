// Stand-in for Alibaba Baichuan (com.alibaba.baichuan), which no registry serves: the members this project calls.
// onFailure has an empty default so that callers may pass a lambda for the success alone.
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

public interface AlibcTradeCallback {
    void onTradeSuccess(AlibcTradeResult tradeResult);

    default void onFailure(int code, String msg) {
    }
}
