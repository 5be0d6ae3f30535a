// Stand-in for Alibaba Baichuan (com.alibaba.baichuan), which no registry serves: the members this project calls.
package com.alibaba.baichuan.android.trade.model

enum class OpenType { Auto, Native }
