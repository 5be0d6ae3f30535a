// Stand-in for Alibaba Baichuan (com.alibaba.baichuan), which no registry serves: the members this project calls.
package com.alibaba.baichuan.trade.biz.applink.adapter

enum class AlibcFailModeType { AlibcNativeFailModeJumpH5, AlibcNativeFailModeJumpDOWNLOAD }
