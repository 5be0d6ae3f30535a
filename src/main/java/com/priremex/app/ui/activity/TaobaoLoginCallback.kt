/*
 * After a Taobao login through the Baichuan SDK succeeds, opens taobaoUrl from SettingActivity
 * with a title bar and automatic open type, blank taoke parameters and an empty extra map. The
 * trade outcome goes to a TaobaoTradeCallback that keeps a reference back to this object. A failed
 * login shows the login_failed string followed by the SDK's message.
 */
package com.priremex.app.ui.activity

import android.app.Activity
import android.webkit.WebChromeClient
import android.webkit.WebViewClient
import android.widget.Toast

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.priremex.app.R

import sen.yuan.magic.magic_core.source.net.NetSource

class TaobaoLoginCallback(val activity: SettingActivity,private val taobaoUrl: String) : AlibcLoginCallback {
    override fun onSuccess(resultCode: Int, info: String?, extra: String?) {
        val type= NetSource.token
        val map = HashMap<String, String>()
        val alibcShowParams = AlibcShowParams()
        alibcShowParams.isShowTitleBar = true // 是否显示标题栏
        alibcShowParams.openType = OpenType.Auto
        val alibcTaokeParams = AlibcTaokeParams("", "", "")

        // TaobaoTradeCallback reaches the activity for its toasts through this object's activity
        // field.
        AlibcTrade.openByUrl(
            activity as Activity,
            "",
            taobaoUrl,
            null,
            WebViewClient(),
            WebChromeClient(),
            alibcShowParams,
            alibcTaokeParams,
            map,
            TaobaoTradeCallback(this@TaobaoLoginCallback))
    }

    override fun onFailure(code: Int, msg: String) {
        // The SDK message is appended directly after the login_failed text, with no separator.
        Toast.makeText(activity, activity.getString(R.string.login_failed)+msg, Toast.LENGTH_LONG).show()
    }
}
