package com.priremex.app.ui.activity

import android.text.TextUtils

import com.example.lib_base.util.ToastUtil
import com.game.rxhttp.JsonUtil
import com.google.gson.Gson
import com.priremex.app.R
import com.priremex.app.actions.ActionNoticeOpened
import com.priremex.app.base.BaseActivity
import com.priremex.app.config_jpush.NotificationData
import com.priremex.app.data_transfer_object.NoticeItemData
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity

import org.jetbrains.anko.internals.AnkoInternals

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource

/*****
 *
 *   通知点击界面
 *
 *
 * */
class NotificationActivity(override var content_layout_id: Int = R.layout.activity_notification) : BaseActivity() {

    override fun initView() {
        super.initView()

        // Payload comes from the intent data, otherwise from the "JMessageExtra" extra
        var data = if (intent.data != null) intent.data.toString() else null
        // TextUtils.isEmpty treats null and "" alike, so the extra is read whenever the intent has
        // no data.
        if (TextUtils.isEmpty(data) && intent.extras != null) {
            data = intent.extras!!.getString("JMessageExtra")
        }

        // With no payload, only a toast is shown.
        if (TextUtils.isEmpty(data)) {
            ToastUtil.toast(getString(R.string.null_notify), this)
            return
        } else {
            val notificationBean =  JsonUtil.parseObject(data, NotificationData::class.java)
            // If parsing gives null, nothing is launched.
            notificationBean?.let {
                // n_extras holds a second JSON string, parsed into NoticeItemData.
                val item = Gson().fromJson(it.n_extras, NoticeItemData::class.java)
                MagicBus.post(ActionNoticeOpened())

                // push_type 50 with type 0 opens the linked web page
                if (item.type == 0 && item.push_type == 50) {
                    // link is appended to the API host URL.
                    state.url = NetSource.API_HOST_URL + item.link
                    // Launched from the current activity, not this one. If none is tracked,
                    // nothing opens, but this screen still finishes.
                    commonX.currentActivity?.run {
                        AnkoInternals.internalStartActivity(this, CommonWebViewActivity::class.java, arrayOf("from" to ""))
                    }
                    finish()
                } else {
                    // type selects the notice tab: 0 team, 1 system
                    commonX.currentActivity?.run {
                        AnkoInternals.internalStartActivity(this, NoticesActivity::class.java, arrayOf("notice_type" to item.type))
                    }
                    finish()

                }
            }

        }
    }

    /**
     * Codes not listed fall back to "jpush", the same as 0.
     */
    private fun getPushSDKName(whichPushSDK: Int): String {
        var name = "jpush"
        when (whichPushSDK) {
            3 -> name = "meizu"
            1 -> name = "xiaomi"
            2 -> name = "huawei"
            4 -> name = "oppo"
            5 -> name = "vivo"
            0 -> name = "jpush"
            8 -> name = "fcm"
        }

        return name
    }

}
