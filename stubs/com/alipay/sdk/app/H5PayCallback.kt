// Stand-in for the Alipay SDK (com.alipay.sdk), which no registry serves: the members this project calls.
package com.alipay.sdk.app

import com.alipay.sdk.util.H5PayResultModel

interface H5PayCallback {
    fun onPayResult(result: H5PayResultModel)
}
