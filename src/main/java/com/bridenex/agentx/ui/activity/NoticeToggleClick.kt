/*
 * Toggles the notice switch on the settings screen and saves the new setting to the user profile.
 * After the shared 500 ms debounce, it flips the image_notice icon at once and keeps the chosen
 * icon resource id in the view's tag. It then sends 0 or 1 through changeProfile on the IO
 * scheduler. Success is handled by NoticeToggleResultAction in doOnNext, and errors are handled
 * inline on the main thread. The subscription is added to the activity's subscriptionList.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.APIs
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class NoticeToggleClick(private val clickedView: View, val activity: SettingActivity) {

    fun onClick() {
        // ViewX.touchTime is shared by every click handler, so a tap at 1200 ms after one recorded
        // at 1000 ms is dropped, even on another view.
        if (System.currentTimeMillis() - ViewX.touchTime < 500) return
        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
        ViewX.touchViewId = clickedView.getId()
        ViewX.touchTime = System.currentTimeMillis()
        
        val switchOn = 1
        val switchOff = 0

        // The tag holds the icon currently shown. If it is the unselected icon, the switch turns
        // on. Any other tag, including none on first use, turns it off.
        val switchVal =
            if (activity.findViewById<ImageView>(R.id.image_notice)!!.tag == R.mipmap.fdsz_button_wxz)
                R.mipmap.fdsz_button_xz else R.mipmap.fdsz_button_wxz//开关状态改变图标
        activity.findViewById<ImageView>(R.id.image_notice)!!.setImageResource(switchVal)
        activity.findViewById<ImageView>(R.id.image_notice)!!.setTag(switchVal)

        // The value sent comes from the icon just set: the unselected icon sends 0 and the
        // selected one sends 1. The icon is not reverted when the request fails.
        activity.api.changeProfile(
            APIs.SwitchNotice(
                if (switchVal == R.mipmap.fdsz_button_wxz) switchOff else switchOn
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(NoticeToggleResultAction<UserProfileData>(activity, this))
            .subscribe({
                //正确的话，在另外一个doOnNext中处理
            }, {

                // On failure, the handler posts ActionHttpError and stops any refresh spinner on
                // recyler_task_day. It also hides the progress view before choosing a toast.
                MagicBus.post(ActionHttpError())
                (activity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.setRefreshing(
                    false
                )
                ProgressView.dismissProgress()
                val isNotCurrent = it.message != "当前界面已改变"
                when {
                    // A DNS failure shows the retry toast and returns early, so it skips the final
                    // log line.
                    it.message?.contains("Unable to resolve host") == true -> {
                        Toast.makeText(
                            activity,
                            "网络不顺畅，请稍后重试",
                            Toast.LENGTH_SHORT
                        ).show()
                        return@subscribe
                    }
                    // With a null message no toast is shown. The screen-changed message
                    // ("当前界面已改变") is ignored silently.
                    it.message != null -> when (it.message) {
                        "当前界面已改变" -> {
                        }
                        "Unable to resolve host \"api.service.example\": No address associated with hostname" -> Toast.makeText(
                            activity,
                            "网络不顺畅，请稍后重试",
                            Toast.LENGTH_SHORT
                        ).show()
                        else -> {
                            Toast.makeText(activity, "网络不顺畅，请稍后重试", Toast.LENGTH_SHORT).show()
                            Log.e("网络故障", it.message.toString())
                        }
                    }
                }
                // Every non-DNS error, including one with a null message, reaches this log with
                // its cause.
                NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")
            })
            .addInList(activity.subscriptionList)
    }
}
