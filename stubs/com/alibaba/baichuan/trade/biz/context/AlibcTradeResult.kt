// Stand-in for Alibaba Baichuan (com.alibaba.baichuan), which no registry serves: the type this project's callbacks
// take. No trade completes here, so none is ever made.
package com.alibaba.baichuan.trade.biz.context

class AlibcTradeResult
