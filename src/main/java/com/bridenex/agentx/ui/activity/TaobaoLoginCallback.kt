/*
 * After a successful Alibaba Baichuan login, opens taobaoUrl inside settingActivity through
 * AlibcTrade and sends trade results to TaobaoTradeCallback. A failed login is logged and toasted.
 */
package com.bridenex.agentx.ui.activity

import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.Toast

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback

import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TaobaoLoginCallback(
    val settingActivity: SettingActivity,
    private val taobaoUrl: String
) : AlibcLoginCallback {
    override fun onSuccess(authSuccess: Int, userid: String?, username: String?) {
        NetSource.getToken()
        val exParams = HashMap<String, String>()

        val showParams = AlibcShowParams()
        showParams.setShowTitleBar(true) //是否显示标题栏（针对wap与h5页面）

        showParams.setOpenType(OpenType.Auto)
        // The taoke params are all empty strings and the tracking map is empty, so no taoke or
        // tracking values are set here.
        val taoKeParams = AlibcTaokeParams("", "", "")
        val trackParam = HashMap<String, String>()
        // Plain WebViewClient and WebChromeClient instances are passed. The trade callback
        // receives this object so it can reach settingActivity for toasts.
        AlibcTrade.openByUrl(
            settingActivity,
            "",
            taobaoUrl,
            null,
            WebViewClient(),
            WebChromeClient(),
            showParams,
            taoKeParams,
            trackParam,
            TaobaoTradeCallback(this)
        )
    }

    override fun onFailure(code: Int, msg: String) {
        // The failure code goes into the log tag, and the message goes into a long toast.
        NLog.e("taobaoauth:" + code, msg)
        Toast.makeText(settingActivity, "登录失败： " + msg, Toast.LENGTH_LONG).show()
    }
}
