/*
 * Toggles the notification setting on the settings screen. A click flips the notice icon at once,
 * sends the new value through settingActivity.api.changeProfile, and then redraws the icon from
 * the profile the server returns. Clicks within one second of the last touch recorded in ViewX are
 * ignored. The request runs on the io scheduler and is handled on the main thread, with a progress
 * dialog shown before the call. The subscription is added to the activity's subscriptionList.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class NoticeSingleClickHandler(private val clickedView: View,private val settingActivity: SettingActivity)
{
    fun onClick()
    {
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000)
        {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()


            //更改按钮图标
            val changeTo=when(settingActivity.findViewById<ImageView>(R.id.image_notice).tag)
            {
                // The icon resource id stored in the view's tag is the current state: a tag of wxz
                // flips to xz, and any other tag, including null on the first click, flips to wxz.
                R.mipmap.fdsz_button_wxz->R.mipmap.fdsz_button_xz
                else->R.mipmap.fdsz_button_wxz
            }
            settingActivity.findViewById<ImageView>(R.id.image_notice).setImageResource(changeTo)
            // The tag is written so the next click can read the state back; the request below
            // sends 1 when the new icon is xz and 0 when it is wxz.
            settingActivity.findViewById<ImageView>(R.id.image_notice).tag=changeTo
            //请求接口提交
            val observable: Observable<ResponseWrapper<UserProfileData>> = settingActivity.api
                    .changeProfile(APIs.SwitchNotice(if (changeTo != R.mipmap.fdsz_button_wxz) 1 else 0))
            val activity: MagicBaseActivity = settingActivity
            activity.showProgressDialog()
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        //界面已切换则中断后续处理
                        if (commonX.currentActivity != activity)
                        {
                            // The error handler matches this exact message text to skip its toast,
                            // so both strings must stay identical.
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({ wrapper ->
                        if (wrapper.is_guest)
                        {
                            // A guest reply remembers this activity in loginForwardActivity, opens
                            // re-login with action logout, and closes the activity unless it is
                            // HomeActivity.
                            ToastUtil.toast(wrapper.message, activity)
                            commonX.loginForwardActivity = activity
                            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                            if (activity !is HomeActivity)
                            {
                                activity.finish()
                            }
                            // Returning here skips the refresh reset and the progress dismissal
                            // below.
                            return@subscribe
                        }
                        if (wrapper.status)
                        {
                            if (wrapper.data == null)
                            {
                                NLog.e("okhttp:data is null")
                            }
                            // The UI is touched only while this activity is still current and data
                            // is present; a successful reply with null data only logs.
                            if (commonX.currentActivity == activity && wrapper.data != null)
                            {
                                activity.hideErrorPage()
                                val nData = wrapper.data!!
                                // The server value overrides the optimistic icon: 0 maps to wxz,
                                // matching the 0 sent for wxz, and any other value maps to xz.
                                val tA=when(nData.profile.app_notification_enabled)
                                {
                                    0L->R.mipmap.fdsz_button_wxz
                                    else->R.mipmap.fdsz_button_xz
                                }
                                settingActivity.findViewById<ImageView>(R.id.image_notice).setImageResource(tA)
                                settingActivity.findViewById<ImageView>(R.id.image_notice).tag=tA
                                com.example.lib_base.util.ToastUtil.toast(settingActivity.getString(R.string.set_ok), settingActivity)
                            }
                        }
                        else
                        {
                            // A false status only shows the server message; the icon keeps the
                            // state set before the request.
                            ToastUtil.toast(wrapper.message, activity)
                        }
                        // Runs after both true and false status replies.
                        MagicBus.post(ActionStopRefresh())
                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        activity.dismissProgressDialog()
                    }, { e ->
                        MagicBus.post(ActionHttpError())
                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        activity.dismissProgressDialog()
                        // The screen-changed error from doOnNext is dropped silently; other errors
                        // show their message, or net_error when the message is null.
                        if (e.message != "当前界面已改变")
                        {
                            ToastUtil.toast(if (e.message == null) activity.getString(R.string.net_error) else e.message!!, activity)
                        }
                    })
                    .addInList(activity.subscriptionList)
        }




    }
}
