// Stand-in for the Alipay SDK (com.alipay.sdk), which no registry serves: the members this project calls.
package com.alipay.sdk.util

class H5PayResultModel(val resultCode: String?, val returnUrl: String?)
