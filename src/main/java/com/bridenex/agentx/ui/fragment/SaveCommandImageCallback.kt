/*
 * Handles a chosen CommandData by first writing share text through copyShareTemplateByCode, then
 * showing a progress view and asking fragment.api for a share image built from the shared
 * state.commonProductData. The request runs on the Rx io scheduler and is observed on the main
 * thread, where ImageDoOnNextAction and then ImageSubscribeAction receive the result. On error the
 * progress view is dismissed, an ActionStopRefresh is posted and a toast may be shown. The
 * subscription is added to the activity's subscriptionList.
 */
package com.bridenex.agentx.ui.fragment

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.actions.copyShareTemplateByCode
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.state
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class SaveCommandImageCallback(val fragment: FriendFragment,val isShowInPhotos:Boolean,val functor:()->Unit): (CommandData)->Unit {
    override fun invoke(data: CommandData) {
        // fragment.edit_text, shareTemplateData and activity are used with !!, so each must be set
        // before invoke, or a NullPointerException ends it before any request is made.
        fragment.copyShareTemplateByCode(
            fragment.edit_text!!,
            data,
            fragment.shareTemplateData!!
        )
        ProgressView.showProgress(fragment.activity!!)
        (fragment.requireActivity() as BaseActivity).let {
            // run returns the same shared object after setting code and short_url, so the request
            // body and state.commonProductData are one object, and both fields stay changed after
            // the call.
            fragment.api.getShareImage(state.commonProductData.run {
                code = data.code
                short_url = data.short_url
                this
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(
                    ImageDoOnNextAction(it, this)
                ).subscribe(
                    ImageSubscribeAction(it, this),
                    object : Action1<Throwable> {
                        override fun call(e: Throwable) {
                            ProgressView.dismissProgress()
                            MagicBus post ActionStopRefresh()
                            // A null message is joined as the text null here, and the when below
                            // sends a null message to the else branch.
                            NLog.e("okhttp_big_error", e.message + "——原因：" + e.cause)
                            // A host lookup failure only shows the toast and leaves the refresh state as it is
                            if (e.message?.contains("Unable to resolve host") == true) {
                                Toast.makeText(it, null, Toast.LENGTH_SHORT).apply {
                                    setText("网络不顺畅，请稍后重试")
                                    show()
                                }
                                return
                            }
                            // The first branch matches the message ShareResponseCheck throws when
                            // the current activity has changed; it gets no toast but still clears
                            // the refresh flag below.
                            when (e.message) {
                                "当前界面已改变" -> {
                                }
                                "Unable to resolve host \"api.app.example\": No address associated with hostname" -> {
                                    Toast.makeText(it, null, Toast.LENGTH_SHORT).apply {
                                        setText("网络不顺畅，请稍后重试")
                                        show()
                                    }
                                }
                                else -> {
                                    Log.e("网络故障",e.message.toString())
                                    Toast.makeText(it, null, Toast.LENGTH_SHORT).apply {
                                        setText("网络不顺畅，请稍后重试")
                                        show()
                                    }
                                }
                            }
                            (it.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing =
                                false
                        }
                    }
                ).addInList(it.subscriptionList)
        }

    }

}
