/*
 * Reloads one NoticesFragment tab from its first page. Position 0 subscribes to getTeamNotices
 * through the NoticesRefresh handler classes. Any other position subscribes to getSystemNotices
 * with inline handlers. Those guard against a changed screen, send guests to re-login, replace the
 * adapter's items on success and toast on failure. Both branches clear the fragment's loading
 * flag, run the request on the IO scheduler, deliver on the main thread and add the subscription
 * to the activity's list, so its lifetime follows that activity.
 */
package com.bridenex.agentx.ui.fragment

import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.TeamNotice
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Refresh action for a NoticesFragment: position 0 loads team notices, any other position loads
 * system notices.
 */
class NoticesFragmentRefresh(val fragment: NoticesFragment) : () -> Unit {
    override fun invoke() {

        // The spinner is switched on before the request; view!! throws if the fragment has no
        // view.
        fragment.view!!.findViewById<SwipeRefreshLayout>(com.bridenex.agentx.R.id.refresh_layout).isRefreshing = true
        // position picks the feed; every non-zero value loads system notices.
        if (fragment.position == 0) {
            // Loading is cleared before the team request starts, as in the system branch.
            fragment.set_loading(false)
            // requireActivity throws if the fragment is detached, and the cast assumes a
            // BaseActivity host.
            val current_activity = fragment.requireActivity() as BaseActivity
            // The team branch hands this lambda to separate handler classes instead of inline
            // callbacks.
            fragment.api.getTeamNotices()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(NoticesRefreshCheck<TeamNotice>(
                            current_activity, this))
                    .subscribe(NoticesRefreshSuccess<TeamNotice>(current_activity, this),
                            NoticesRefreshError<TeamNotice>(current_activity, this))
                    .addInList(current_activity.subscriptionList)
        } else {
            fragment.set_loading(false)
            val current_activity = fragment.requireActivity() as BaseActivity
            // The guard, success and error steps below all close over the current_activity
            // captured here.
            fragment.api.getSystemNotices()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // 界面已切换时中断本次请求
                        if (commonX.currentActivity != current_activity) {
                            // This message is matched in the error handler below so that a
                            // switched screen fails silently.
                            throw Throwable("当前界面已改变")
                        }
                    }.subscribe({ response ->
                        if (response.is_guest()) {
                            // Only this message gets a toast; other guest responses go straight to
                            // re-login.
                            if (response.message == "此账号已在其他设备登录") {
                                Toast.makeText(current_activity, null, Toast.LENGTH_SHORT).apply { setText(response.message); show() }
                            }
                            // Stores the sending activity in commonX before re-login starts.
                            commonX.loginForwardActivity = current_activity as MagicBaseActivity?
                            current_activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                            // HomeActivity stays open; other screens are finished after re-login
                            // starts.
                            if (current_activity !is HomeActivity) {
                                current_activity.finish()
                            }
                            // Returning here skips the progress dismiss and refresh-stop steps
                            // below.
                            return@subscribe
                        }
                        // status false means a failed request, whose message is shown below.
                        if (response.status) {
                            // Null data is only logged; the cast below then gives null and the
                            // list stays unchanged.
                            response.data ?: NLog.e("okhttp:data is null")
                            NLog.e("okhttp_sucess", "已成功解析data——${response.data}")

                            // The list changes only while this activity is still in front;
                            // otherwise the data is dropped silently.
                            if (commonX.currentActivity == current_activity) {
                                // The system response is read as TeamNotice, and a null result
                                // skips the update.
                                val teamNotice = response.data as TeamNotice?
                                if (teamNotice != null) {
                                    fragment.sysNext = teamNotice.next
                                    // A refresh replaces the adapter contents rather than
                                    // appending.
                                    fragment.adapter.clear()
                                    // For example, three new items replace whatever the adapter
                                    // held before, and the first of them is saved as the latest
                                    // notice.
                                    fragment.adapter.addAll(teamNotice.items)
                                    // An empty items list passes null.
                                    fragment.saveLatestNotice(teamNotice.items.firstOrNull())
                                }
                            }

                        } else {
                            // no_toast suppresses one failure toast and is reset here, so it
                            // applies once.
                            if (((current_activity !is SuperSearchActivity|| !current_activity.isSearch) && !current_activity.no_toast)) {
                                // A toast shows unless the activity is a SuperSearchActivity with
                                // isSearch true or no_toast is set; e.g. no_toast true on any
                                // activity gives no toast and clears the flag.
                                Toast.makeText(current_activity, null, Toast.LENGTH_SHORT).apply { setText(response.message); show() }
                            } else {
                                // The flag is also cleared when a searching SuperSearchActivity
                                // skips the toast.
                                current_activity.no_toast = false
                            }
                        }
                        // Reached on success and on a failure status, so the dialog and spinners
                        // stop either way.
                        ProgressView.dismissProgress()
                        MagicBus.post(ActionStopRefresh())
                        (current_activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                    }) { response ->
                        ProgressView.dismissProgress()
                        // The dialog and refresh events go out before any early return, unlike the
                        // layout reset at the end.
                        MagicBus.post(ActionStopRefresh())
                        // Every error is logged with its message and cause before the message is
                        // examined.
                        NLog.e("okhttp_big_error", "${response.message}——原因：${response.cause}")
                        // Any host-resolution failure toasts and returns before the refresh layout
                        // is reset.
                        if (response.message?.contains("Unable to resolve host") == true) {
                            Toast.makeText(current_activity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试"); show() }
                            return@subscribe
                        }
                        // The exact message picks the reaction: the screen-changed text from the
                        // guard stays silent, and anything else is logged and toasted.
                        when (response.message) {
                            "Unable to resolve host \"api.notices.example\": No address associated with hostname" -> Toast.makeText(current_activity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试"); show() }
                            "当前界面已改变" -> {
                            }
                            else -> {
                                // The message is logged as text, so a null message prints as null.
                                Log.e("网络故障", response.message.toString())
                                Toast.makeText(current_activity, null, Toast.LENGTH_SHORT).apply { setText("网络不顺畅，请稍后重试"); show() }
                            }
                        }
                        (current_activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                    }.addInList(current_activity.subscriptionList)
        }
    }

}
