package com.bridenex.agentx.ui

import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.MeData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state

import org.jetbrains.anko.internals.AnkoInternals

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Guests go to re-login. On success, meData is stored and a profile request is chained. On
 * failure, the server message is shown and the stored meData is rendered again.
 */
class MeRefreshSuccess<T>(
    val thisActivity: MagicBaseActivity,
    val outer: MeRefresh,
    extra: MeRefresh
) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        if (t.is_guest()) {
            if (t.message == "此账号已在其他设备登录") {
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(t.message)
                    show()
                }
            }
            thisActivity.also {
                commonX.loginForwardActivity = it
                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                if (thisActivity !is HomeActivity)
                    it.finish()
            }
        } else if (t.status) {
            if (t.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + t.data)
            if (commonX.currentActivity == thisActivity) {
                with(state) {
                    (t.data as MeData?)?.let { meData = it }
                    // Loading is cleared now, but rendering waits for MeProfileSuccess after the profile
                    // arrives.
                    outer.outer.set_loading(false)
                    // the profile request runs on the fragment's host activity
                    val baseActivity = outer.outer.activity!! as BaseActivity
                    // The subscription joins the host activity's list. MeProfileGuard turns a reply that
                    // arrives after the screen changed into an error.
                    outer.outer.api.getProfile()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(MeProfileGuard(baseActivity,this@MeRefreshSuccess))
                        .subscribe(MeProfileSuccess(baseActivity,this@MeRefreshSuccess), MeProfileError(baseActivity,this@MeRefreshSuccess)).addInList(baseActivity.subscriptionList)

                }
            }
        } else {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(t.message)
                show()
            }
            // Re-renders the previously stored meData, only while this activity is still current.
            if (commonX.currentActivity == thisActivity) {
                outer.outer.render(state.meData)
            }
        }
        // These run for a guest too, and on success as soon as the profile request is started, not
        // when it finishes. MeProfileSuccess or MeProfileError repeats them later.
        MagicBus.post(ActionStopRefresh())
        val mSwipeLayout = thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
        mSwipeLayout?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
