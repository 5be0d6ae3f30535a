/*
 * Routes the response of the friend fragment's initial request. A guest response means the login
 * has expired: it records the activity in commonX.loginForwardActivity, opens
 * YuFaDanReLoginActivity with action=logout, and skips all cleanup. Otherwise the status picks
 * fail or sucess, and after either one the progress dialog, the bus refresh event and the
 * swipe-refresh indicator are reset. If thisActivity is still current, sucess starts
 * getShareTemplate on the io scheduler and observes it on the main thread. Its errors go to
 * FriendFragmentInitViewErrorHandler, and the subscription is added to the activity's
 * subscriptionList.
 */
package com.bridenex.agentx.ui.fragment

import android.app.Activity
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.ShareableGroupsData
import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class FriendFragmentInitViewResponseHandler<T>(private val thisActivity: BaseActivity, private val fragment: FriendFragment) : Action1<ResponseWrapper<out T>> {
    override fun call(w: ResponseWrapper<out T>) {
        if (w.is_guest) {//登录失效，跳转至登录界面
            // Only the logged-in-elsewhere message is toasted; other guest responses switch to the
            // login screen silently.
            if (w.message == "此账号已在其他设备登录")
                showToast(w.message)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            // HomeActivity stays underneath the relogin screen, while any other activity is
            // finished.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
            return
        }
        // sucess only starts an asynchronous request, so the cleanup below runs before
        // getShareTemplate completes.
        if (!w.status) fail(w) else sucess(w)
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }

    private fun sucess(w: ResponseWrapper<out T>) {
        if (w.data == null)
            NLog.e("okhttp:data is null")
        NLog.e("okhttp_sucess", "已成功解析data——" + w.data)
        when {
            commonX.currentActivity == thisActivity -> {//当前activity一致
                // The cast only checks the type and its result is discarded; null passes, and
                // non-null data of another type throws ClassCastException.
                w.data as ShareableGroupsData?
                val activity = fragment.requireActivity() as BaseActivity
                fragment.api.getShareTemplate()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            //界面已切换时中断后续处理
                            if (commonX.currentActivity != activity)
                                // The error handler recognizes this exact message and shows no
                                // toast, so switching screens ends the chain quietly.
                                throw Throwable("当前界面已改变")
                        }
                        .subscribe(Action1<ResponseWrapper<APIs.ShareTemplateData>> { },
                                FriendFragmentInitViewErrorHandler<APIs.ShareTemplateData>(activity, fragment))
                        .addInList(activity.subscriptionList)
            }
            else -> {
            }
        }
    }

    private fun fail(w: ResponseWrapper<out T>) {
        //搜索并且关闭时，不出现toast
        if (thisActivity is SuperSearchActivity && thisActivity.isSearch || thisActivity.no_toast)
            thisActivity.no_toast = false
        else
            showToast(w.message)
        when {
            commonX.currentActivity == thisActivity -> {//当前activity一致
            }
            else -> {

            }
        }
    }

    private fun showToast(message: CharSequence?) {
        Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
            setText(message)
            show()
        }
    }
}
