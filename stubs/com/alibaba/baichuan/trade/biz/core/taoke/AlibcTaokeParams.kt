// Stand-in for Alibaba Baichuan (com.alibaba.baichuan), which no registry serves: the members this project calls.
package com.alibaba.baichuan.trade.biz.core.taoke

class AlibcTaokeParams(val pid: String, val unionId: String, val subPid: String)
