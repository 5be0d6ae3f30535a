/*
 * Handles JPush callbacks. An arriving notification's extras JSON becomes a NoticeItemData, which
 * is stamped with the arrival time and the notification body, stored, counted in state.notices and
 * announced on MagicBus. An opened notification is parsed again and routed through the current
 * activity. Registration saves the device ID into NetSource.
 */
package com.priremex.app.config_jpush

import android.content.Context
import android.util.Log

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver

import com.google.gson.Gson
import com.priremex.app.actions.ActionNoticeArrived
import com.priremex.app.actions.ActionNoticeOpened
import com.priremex.app.data_transfer_object.NoticeItemData
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.activity.NoticesActivity
import com.vicpin.krealmextensions.deleteAll
import com.vicpin.krealmextensions.save

import org.jetbrains.anko.startActivity

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.timeStamp2Date_mm

class MyJPushMessageReceiver : JPushMessageReceiver() {

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageArrived(context, message)
        if (message == null) return
        // The extras JSON supplies type, push_type and link. The next lines overwrite both time
        // fields and the content with local values.
        val data = Gson().fromJson(message.notificationExtras, NoticeItemData::class.java)
        data.timestamp = System.currentTimeMillis()
        data.created_at = System.currentTimeMillis().toString().timeStamp2Date_mm()
        data.content = message.notificationContent
        // Removes every stored NoticeItemData record before saving, so the store keeps only this
        // latest notice.
        data.deleteAll()
        data.save()
        val noticeObj = state.notices
        // Type 1 counts as system; any other type, 0 included, raises the team count.
        when (data.type) {
            1 -> noticeObj.systemNUmber++
            else -> noticeObj.teamNumber++
        }
        // Reassigned so that the setter of state.notices runs with the new counts.
        state.notices = noticeObj
        MagicBus.post(ActionNoticeArrived(data.type))
    }
    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)
    }

    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)
        Log.e("registrationID", registrationId)
        // A null ID is stored as the literal "test".
        NetSource.registrationID = registrationId ?: "test"
    }

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageOpened(context, message)
        val data = Gson().fromJson(message?.notificationExtras, NoticeItemData::class.java)
        MagicBus.post(ActionNoticeOpened())
        // Type 0 with push_type 50 opens the web view and any other type 0 opens notices; type 1
        // opens notices only for push_type 0; other types open nothing.
        when (data.type) {
            0 -> {
                if (data.push_type == 50) {
                    // The URL travels through state, not the intent, whose only extra is an empty
                    // "from"; with no current activity, nothing opens.
                    state.url = NetSource.API_HOST_URL + data.link
                    commonX.currentActivity?.startActivity<CommonWebViewActivity>("from" to "")
                } else {
                    commonX.currentActivity?.startActivity<NoticesActivity>(
                        "notice_type" to data.type
                    )
                }
            }
            1 -> {
                if (data.push_type == 0) {
                    commonX.currentActivity?.startActivity<NoticesActivity>(
                        "notice_type" to data.type
                    )
                }
            }
        }
    }
}
