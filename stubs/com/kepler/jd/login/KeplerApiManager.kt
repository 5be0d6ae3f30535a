// Stand-in for JD Kepler (com.kepler.jd), which no registry serves: the members this project calls.
// No JD service or JD app can be reached here: init fails, and each page asked for is recorded in `opened` and
// answered with OpenAppAction_result_NoJDAPP, so the callers fall back to their web page.
package com.kepler.jd.login

import android.app.Application
import android.content.Context
import com.kepler.jd.Listener.AsyncInitListener
import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.sdk.bean.KeplerAttachParameter

object KeplerApiManager {
    class WebViewService {
        @JvmField
        val opened = mutableListOf<String>()

        fun openAppWebViewPage(context: Context, url: String, parameter: KeplerAttachParameter, action: OpenAppAction) {
            opened += url
            action.onStatus(OpenAppAction.OpenAppAction_result_NoJDAPP, url)
        }
    }

    private val webViewService = WebViewService()

    @JvmStatic
    fun asyncInitSdk(application: Application, appKey: String, appSecret: String, listener: AsyncInitListener) {
        listener.onFailure()
    }

    @JvmStatic
    fun getWebViewService() = webViewService
}
