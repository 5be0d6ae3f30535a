/*
 * Handles a save tap from ShareSettingActivity. After the shared 500 ms debounce, it rejects
 * signatures longer than 100 characters. Otherwise it sends six switch states, push_gap_time and
 * the signature to owner.api.changeProfile. The response goes through ShareSettingSaveProcess and
 * then to ShareSettingSaveSuccess or ShareSettingSaveError, and each of these gets this object so
 * it can reach owner.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import com.bridenex.agentx.R
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.APIs

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareSettingSaveClick(private val clickedView: View, val owner: ShareSettingActivity) {
    open fun onClick() {
        // The stamp is shared with ShareSettingGroupsClick, so a recent tap there also drops this
        // one.
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
        } else return

        // Exactly 100 characters passes, while 101 shows the toast and sends nothing. The debounce
        // stamp is already set, so a rejected tap still blocks taps for the next 500 ms.
        if (owner.findViewById<EditText>(R.id.signature).text.toString().length > 100) {
            Toast.makeText(owner, null, Toast.LENGTH_SHORT).apply {
                setText("推文签名不能超出100个字符")
                show()
            }
            return
        }

        with(owner) {
            // The request runs on the io scheduler and results arrive on the main thread, where
            // the handlers touch views and show toasts. For each response, doOnNext runs before
            // the success handler.
            api
                    .changeProfile(
                            APIs.ShareSetting(
                                    findViewById<ImageView>(R.id.push_customize_content).getSwitchStateID(),
                                    findViewById<ImageView>(R.id.push_customize_groups).getSwitchStateID(),
                                    findViewById<ImageView>(R.id.push_enable_filehelper).getSwitchStateID(),
                                    findViewById<ImageView>(R.id.push_sns_ignore_me).getSwitchStateID().reverseTempState(),
                                    findViewById<ImageView>(R.id.is_robot).getSwitchStateID(),
                                    findViewById<ImageView>(R.id.chatroom_is_robot).getSwitchStateID(),
                                    push_gap_time, findViewById<EditText>(R.id.signature).text.toString()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(ShareSettingSaveProcess(owner, this@ShareSettingSaveClick))
                    .subscribe(ShareSettingSaveSuccess(owner, this@ShareSettingSaveClick), ShareSettingSaveError<UserProfileData>(owner, this@ShareSettingSaveClick))
                    .addInList(subscriptionList)
        }

    }

}
