/*
 * Handles the shareable-groups response for the material-share screen and, on success, chains a
 * request for the product's push data. A guest response sends the user to YuFaDanReLoginActivity
 * with action logout. A success stores the groups on shareActivity and, if it is still current,
 * subscribes to getMaterialPush on the io scheduler with results observed on the main thread.
 * Apart from the guest return, every path dismisses the progress dialog, posts ActionStopRefresh
 * and stops the SwipeRefreshLayout spinner.
 */
package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.ShareableGroupsData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MaterialShareResponseAction<T>(private val thisActivity: BaseActivity, private val shareActivity: MaterialShareActivity) : Action1<ResponseWrapper<ShareableGroupsData>> {

    override fun call(wrapper: ResponseWrapper<ShareableGroupsData>) {
        // Every guest response triggers the logout redirect, but the toast appears only for the
        // exact other-device login message.
        if (wrapper.is_guest) {
            if(wrapper.message == "此账号已在其他设备登录"){
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).run { setText(wrapper.message); show() }
            }
            // loginForwardActivity is set before the re-login screen starts; HomeActivity stays
            // open while any other activity is finished.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
            return
        }
        if (wrapper.status) {
            wrapper.data ?: NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
            // Groups are applied only while this activity is current, so a late response starts no
            // push request; null data or groups gives an empty list.
            if (commonX.currentActivity == thisActivity) {
                shareActivity.shareableGroups = wrapper.data?.groups?.toMutableList() ?: mutableListOf()
                // The product id is read from state.commonProductData, so it must be set before
                // this runs; MaterialShareDoOnNextAction sees each result before the subscriber.
                val ob = shareActivity.api.getMaterialPush(state.commonProductData.id)
                val subscription = ob.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(MaterialShareDoOnNextAction(shareActivity))
                        .subscribe({ wrapper ->
                            if (wrapper.is_guest) {
                                if(wrapper.message == "此账号已在其他设备登录"){
                                    Toast.makeText(shareActivity, null, Toast.LENGTH_SHORT).run { setText(wrapper.message); show() }
                                }
                                commonX.loginForwardActivity = shareActivity
                                shareActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                if ((shareActivity as MagicBaseActivity) !is HomeActivity) shareActivity.finish()
                                return@subscribe
                            }
                            if (wrapper.status) {
                                wrapper.data ?: NLog.e("okhttp:data is null")
                                NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)
                                // Push data reaches state.pushStateData only on success with
                                // non-null data while shareActivity is still current.
                                if (commonX.currentActivity == shareActivity) {
                                    wrapper.data?.let { state.pushStateData = it }
                                }
                            } else {
                                Toast.makeText(shareActivity, null, Toast.LENGTH_SHORT).run { setText(wrapper.message); show() }
                                commonX.currentActivity == shareActivity
                            }
                            MagicBus.post(ActionStopRefresh())
                            shareActivity.findViewById<View>(R.id.recyler_task_day).let {
                                if (it is SwipeRefreshLayout)
                                    it.isRefreshing = false
                            }
                            ProgressView.dismissProgress()

                        }, { e: Throwable ->
                            MagicBus.post(ActionHttpError())
                            // Errors post ActionHttpError rather than ActionStopRefresh, yet still
                            // stop the spinner and dismiss the dialog before choosing a toast.
                            shareActivity.findViewById<View>(R.id.recyler_task_day).let {
                                if (it is SwipeRefreshLayout)
                                    it.isRefreshing = false
                            }
                            ProgressView.dismissProgress()
                            val isOtherError = e.message!="当前界面已改变"
                            when {
                                e.message?.contains("Unable to resolve host") == true -> {
                                    Toast.makeText(shareActivity, null, Toast.LENGTH_SHORT).run { setText("网络不顺畅，请稍后重试"); show() }
                                    return@subscribe
                                }
                                else -> {
                                // A message equal to the interface-changed text shows no toast;
                                // any other message shows the retry toast and is logged.
                                when (e.message){
                                    "Unable to resolve host \"api.example\": No address associated with hostname" -> {
                                        Toast.makeText(shareActivity, null, Toast.LENGTH_SHORT).run { setText("网络不顺畅，请稍后重试"); show() }
                                    }
                                    "当前界面已改变" -> {
                                    }
                                    else ->{
                                        Toast.makeText(shareActivity, null, Toast.LENGTH_SHORT).run { setText("网络不顺畅，请稍后重试"); show() }
                                        Log.e("网络故障",e.message.toString())
                                    }
                                }
                            }
                        }
                        NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
                    })
                // Keeping the subscription in shareActivity.subscriptionList gives that activity a
                // handle to it after this callback returns.
                subscription.addInList(shareActivity.subscriptionList)
            }
        } else {
            // While a SuperSearchActivity is searching, or when no_toast is set, the failure toast
            // is skipped; no_toast is cleared either way, so it silences one failure.
            if ((thisActivity is SuperSearchActivity && thisActivity.isSearch) || thisActivity.no_toast) {
        thisActivity.no_toast = false
            } else {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).run { setText(wrapper.message); show() }
            }
            commonX.currentActivity == thisActivity
        }
        // These run even while the push request started above may still be pending.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.recyler_task_day).let {
            if (it is SwipeRefreshLayout)
                it.isRefreshing = false
        }
    }
}
