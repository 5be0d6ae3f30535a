/*
 * Shows the current user's activated groups in a pull-to-refresh list and lets each row be
 * started, paused or deleted. The refresh lambda fills the list from api.myWXGroupsData and sets
 * the header title from the login status. The adapter's row callbacks call the start, pause or
 * cancel endpoints, then reload the list or drop the row. Every request runs on the io scheduler
 * and delivers results on the main thread. If this activity is no longer current, the request
 * throws a sentinel error, sends guest responses to the relogin screen, and registers its
 * subscription in subscriptionList. initView wires the refresh gesture and the adapter, then
 * triggers the first load.
 */
package com.bridenex.agentx.ui.activity

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.WXGroupsRecyclerAdapter

import org.jetbrains.anko.alert
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The layout comes from the overridden content_layout_id, which defaults to activity_my_wxgroup so
 * the activity can be created without arguments.
 */
class MyWXGroupActivity(override var content_layout_id: Int = R.layout.activity_my_wxgroup) : BaseActivity() {
    /**
     * The header is inflated once on first access; the same View instance is both returned as the
     * adapter header and retitled by every refresh, so its text changes show up in the list
     * without rebinding.
     */
    val headerView by lazy {
        val v = layoutInflater.inflate(R.layout.header_recycler_my_wx_groups, null)
        val sp = SpannableStringBuilder("登录微信之后在需要发单的群（必须是该群管理员或群主）里,输入相关指令并发送;可以控制群是否参与发单（只需输入一次）请勿重复输入")
        // Span indices are character offsets into the string: 14 to 25 (end exclusive) colours the
        // eleven characters inside the first full-width parentheses, leaving the brackets at 13
        // and 25 uncoloured.
        sp.setSpan(ForegroundColorSpan(Color.parseColor("#FFF01C47")), 14, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Likewise 50 to 56 colours the six characters inside the second parenthesised note, the
        // brackets at 49 and 56 staying plain.
        sp.setSpan(ForegroundColorSpan(Color.parseColor("#FFF01C47")), 50, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        v.find<TextView>(R.id.text_1).text = sp
        v
    }
    /**
     * Kept as a lambda property so the swipe listener, initView and the start/pause success
     * handlers can all call it; it reads adapter only when invoked, so declaring it before the
     * lazy adapter is fine.
     */
    val refresh: () -> Unit = {
        // typed as the base activity so the checks against other activity types compile
        val thisActivity: MagicBaseActivity = this
        find<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        headerView.find<TextView>(R.id.text_title).text = if (state.userProfileData.profile.ws_status == 1L) {
            "已激活发单的群列表（微信已登录）"
        } else {
            "已激活发单的群列表（微信未登录）"
        }
        set_loading(false)

        api.myWXGroupsData.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Throwing here skips onNext and routes the response to the error handler,
                    // which recognises this exact message and shows no toast; the row list of a
                    // screen that has been left is therefore never touched.
                    if (commonX.currentActivity != this) {
                        throw  Throwable("当前界面已改变")
                    }
                }
                .subscribe(
                        {
                            // A guest response records this activity as the forward target, opens
                            // the relogin screen with the logout action and finishes this screen
                            // unless it is a HomeActivity; only the other-device message is
                            // toasted.
                            if (it.is_guest()) {
                                if (it.message == "此账号已在其他设备登录") {
                                    toast(it.message)
                                }
                                commonX.loginForwardActivity = this
                                startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                if (thisActivity !is HomeActivity) {
                                    thisActivity.finish()
                                }
                                // Returning here skips the shared cleanup below, so the spinner
                                // and progress view are left to the relogin flow.
                                return@subscribe
                            }
                            // status true means the server accepted the request; false carries a
                            // message that is shown as a toast.
                            if (it.status) {
                                // The elvis only logs a null data payload; execution continues and
                                // the let below then does nothing, leaving the current rows in
                                // place.
                                it.data ?: NLog.e("okhttp:data is null")
                                NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                                // The list is only updated while this activity is still current. A
                                // late response leaves the rows unchanged.
                                if (commonX.currentActivity == this) {
                                    // clear followed by addAll replaces every row with the fresh
                                    // items, so a reload never duplicates groups.
                                    it.data?.let {
                                        adapter.clear()
                                        adapter.addAll(it.items)
                                    }
                                    find<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                                }
                            } else {
                                // The server message is shown unconditionally for a refused list
                                // request, with no suppression flag as in the row actions.
                                toast(it.message)
                                if (commonX.currentActivity == this) {
                                }

                            }
                            // This cleanup runs for both status outcomes: it broadcasts
                            // ActionStopRefresh, stops the spinner if the view is still found, and
                            // hides any progress dialog.
                            MagicBus.post(ActionStopRefresh())
                            (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            ProgressView.dismissProgress()
                        }, {
                    // The error path performs the same cleanup first, so a failed or aborted
                    // request never leaves the spinner running.
                    MagicBus.post(ActionHttpError())
                    (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    ProgressView.dismissProgress()
                    // The sentinel from doOnNext skips all user feedback; it still reaches the log
                    // line at the end.
                    if (it.message != "当前界面已改变") {
                        // Any host-resolution failure ends here with the network toast; other
                        // messages fall through to the when, whose else branch also writes the
                        // message to the error log.
                        if (it.message?.contains("Unable to resolve host") == true) {
                            toast("网络不顺畅，请稍后重试")
                            return@subscribe
                        }
                        when (it.message) {
                            "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> toast("网络不顺畅，请稍后重试")
                            "当前界面已改变" -> {/*不处理*/
                            }
                            else -> {
                                toast("网络不顺畅，请稍后重试")
                                Log.e("网络故障", it.message.toString())
                            }
                        }
                    }
                    // Logs every error, sentinel included, with its cause.
                    NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")
                }).addInList(subscriptionList)
    }
    /**
     * Built lazily on first access, which initView forces when it sets the adapter. The first
     * callback toggles a row between started and paused; the second confirms and deletes it.
     */
    val adapter: WXGroupsRecyclerAdapter by lazy {
        // typed as the base activity so the checks against other activity types compile
        val thisActivity: BaseActivity = this
        // The toggle callback receives the row's button TextView and its data item; data.id is
        // sent as a string to either endpoint.
        WXGroupsRecyclerAdapter(this, { text_start, data ->
            if (text_start.text.contains("继续")) {
                api.startShareWXGroup(data.id.toString()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // Same current-activity guard as in refresh, so a response arriving
                            // after navigation is silently dropped.
                            if (commonX.currentActivity != this) {
                                throw  Throwable("当前界面已改变")
                            }
                        }
                        .subscribe(
                                {
                                    // Guest handling matches refresh; here finish() closes this
                                    // activity directly.
                                    if (it.is_guest()) {
                                        if (it.message == "此账号已在其他设备登录") {
                                            toast(it.message)
                                        }
                                        commonX.loginForwardActivity = this
                                        startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                        if (thisActivity !is HomeActivity) {
                                            finish()
                                        }
                                        return@subscribe
                                    }
                                    if (it.status) {
                                        it.data ?: NLog.e("okhttp:data is null")
                                        NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                                        // On success the whole list is reloaded through refresh
                                        // instead of patching one row, so the button label comes
                                        // from the server's new state.
                                        if (commonX.currentActivity == this) {
                                            it.data.let {
                                                refresh()
                                            }
                                        }
                                    } else {
                                        // && binds tighter than ||, so the toast is skipped when
                                        // the activity is a searching SuperSearchActivity or when
                                        // no_toast is set. For example, no_toast true suppresses
                                        // this one message and is reset to false, so the next
                                        // failure toasts again.
                                        if (thisActivity is SuperSearchActivity && thisActivity.isSearch() || thisActivity.no_toast) {
                                            thisActivity.no_toast = false
                                        } else {
                                            toast(it.message)
                                        }
                                        if (commonX.currentActivity == this) {
                                        }

                                    }
                                    // Cleanup after a non-guest response; the swipe lookup below
                                    // uses an id from another R class and only acts if that view
                                    // exists and is a SwipeRefreshLayout.
                                    ProgressView.dismissProgress()
                                    MagicBus.post(ActionStopRefresh())
                                    (findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                                }, {
                            // Error cleanup runs before the message checks, so every exit path,
                            // including the early return, dismisses the progress view.
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())
                            NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")
                            // A host-resolution failure shows the generic network toast and
                            // returns early, skipping the later swipe-layout reset.
                            if (it.message?.contains("Unable to resolve host") == true) {
                                toast("网络不顺畅，请稍后重试")
                                return@subscribe
                            }
                            when (it.message) {
                                "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> toast("网络不顺畅，请稍后重试")
                                "当前界面已改变" -> {/*不处理*/
                                }
                                else -> {
                                    // Only unrecognised errors are written to the error log before
                                    // the toast.
                                    Log.e("网络故障", it.message.toString())
                                    toast("网络不顺畅，请稍后重试")
                                }
                            }
                            (findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                        }).addInList(subscriptionList)
            } else {
                // The pause branch mirrors the start branch step for step; only the endpoint
                // differs.
                api.pauseShareWXGroup(data.id.toString()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // Drops responses that arrive after this activity stops being current.
                            if (commonX.currentActivity != this) {
                                throw  Throwable("当前界面已改变")
                            }
                        }
                        .subscribe(
                                {
                                    // Guest handling identical to the start branch.
                                    if (it.is_guest()) {
                                        if (it.message == "此账号已在其他设备登录") {
                                            toast(it.message)
                                        }
                                        commonX.loginForwardActivity = this
                                        startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                        if (thisActivity !is HomeActivity) {
                                            finish()
                                        }
                                        return@subscribe
                                    }
                                    if (it.status) {
                                        it.data ?: NLog.e("okhttp:data is null")
                                        NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                                        // A successful pause reloads the list, so the row shows
                                        // its paused state from the server.
                                        if (commonX.currentActivity == this) {
                                            it.data.let {
                                                refresh()
                                            }
                                        }
                                    } else {
                                        // Same one-shot suppression rule as in the start branch.
                                        if (thisActivity is SuperSearchActivity && thisActivity.isSearch() || thisActivity.no_toast) {
                                            thisActivity.no_toast = false
                                        } else {
                                            toast(it.message)
                                        }
                                        if (commonX.currentActivity == this) {
                                        }

                                    }
                                    // Same shared cleanup as the start branch.
                                    ProgressView.dismissProgress()
                                    MagicBus.post(ActionStopRefresh())
                                    (findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                                }, {
                            // Error handling identical to the start branch.
                            ProgressView.dismissProgress()
                            MagicBus.post(ActionStopRefresh())
                            NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")
                            // Host-resolution failures get the generic toast and skip the swipe
                            // reset.
                            if (it.message?.contains("Unable to resolve host") == true) {
                                toast("网络不顺畅，请稍后重试")
                                return@subscribe
                            }
                            when (it.message) {
                                "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> toast("网络不顺畅，请稍后重试")
                                "当前界面已改变" -> {/*不处理*/
                                }
                                else -> {
                                    // Unrecognised errors are logged, then toasted.
                                    Log.e("网络故障", it.message.toString())
                                    toast("网络不顺畅，请稍后重试")
                                }
                            }
                            (findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                        }).addInList(subscriptionList)
            }
        }, { data ->
            alert {
                // Deletion is only requested after the user confirms in this dialog.
                title = "是否删除发单？"
                // Only the positive button sends cancelShareWXGroup for the row's id.
                positiveButton("是") {
                    api.cancelShareWXGroup(data.id.toString()).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                // Inside the alert builder lambda, this is the builder, so the
                                // activity is named explicitly for the comparison and for the
                                // forward target.
                                if (commonX.currentActivity != this@MyWXGroupActivity) {
                                    throw  Throwable("当前界面已改变")
                                }
                            }
                            .subscribe(
                                    {
                                        // Guest handling as elsewhere; the forward target is the
                                        // activity itself.
                                        if (it.is_guest()) {
                                            if (it.message == "此账号已在其他设备登录") {
                                                toast(it.message)
                                            }
                                            commonX.loginForwardActivity = this@MyWXGroupActivity
                                            startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                            if (thisActivity !is HomeActivity) {
                                                finish()
                                            }
                                            return@subscribe
                                        }
                                        // On success the server's data is ignored, beyond being
                                        // logged.
                                        if (it.status) {
                                            it.data ?: NLog.e("okhttp:data is null")
                                            NLog.e("okhttp_sucess", "已成功解析data——${it.data}")
                                            if (commonX.currentActivity == this@MyWXGroupActivity) {
                                                it.data.let {
                                                    // The confirmed row is removed locally rather than
                                                    // by reloading, using the same item object the
                                                    // callback received.
                                                    adapter.remove(data)
                                                    toast("删除成功")
                                                }
                                            }
                                        } else {
                                            // Same one-shot toast suppression rule.
                                            if (thisActivity is SuperSearchActivity && thisActivity.isSearch() || thisActivity.no_toast) {
                                                thisActivity.no_toast = false
                                            } else {
                                                toast(it.message)
                                            }
                                            if (commonX.currentActivity == this@MyWXGroupActivity) {
                                            }

                                        }
                                        // Shared cleanup after any non-guest delete response.
                                        ProgressView.dismissProgress()
                                        MagicBus.post(ActionStopRefresh())
                                        (findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                                    }, {
                                // Error handling mirrors the toggle requests.
                                ProgressView.dismissProgress()
                                MagicBus.post(ActionStopRefresh())
                                NLog.e("okhttp_big_error", "${it.message}——原因：${it.cause}")
                                // Host-resolution failures toast and return before the swipe
                                // reset.
                                if (it.message?.contains("Unable to resolve host") == true) {
                                    toast("网络不顺畅，请稍后重试")
                                    return@subscribe
                                }
                                when (it.message) {
                                    "Unable to resolve host \"api.backend.example\": No address associated with hostname" -> toast("网络不顺畅，请稍后重试")
                                    "当前界面已改变" -> {/*不处理*/
                                    }
                                    else -> {
                                        // Other errors are logged, then toasted.
                                        Log.e("网络故障", it.message.toString())
                                        toast("网络不顺畅，请稍后重试")
                                    }
                                }
                                (findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                            }).addInList(subscriptionList)
                }
                // Declining sends no request and leaves the row in place.
                negativeButton("否") {

                }
            }.show()
        }
        ).apply {
            // Registers the lazily built headerView as the list header; onBindView stays empty
            // because refresh and the lazy initializer write its text directly.
            addHeader(object : RecyclerArrayAdapter.ItemView {
                override fun onBindView(headerView: View?) {

                }

                // Returns the shared instance rather than inflating a new one, so title updates
                // from refresh stay visible.
                override fun onCreateView(parent: ViewGroup?): View {
                    return headerView
                }
            })
            // Sets the layout that the adapter shows as the end-of-list marker.
            setNoMore(R.layout.no_more)
        }
    }

    /**
     * Order matters: the gesture listener and adapter are installed before the first refresh,
     * whose success handler fills this adapter.
     */
    override fun initView() {
        super.initView()
        setStatusBar(true)
        find<SwipeRefreshLayout>(R.id.refresh_layout).apply {
            // The spinner cycles through these four colours while refreshing.
            setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
            // A pull gesture reruns the full list request.
            setOnRefreshListener {
                refresh()
            }
        }
        find<EasyRecyclerView>(R.id.recycler_view).apply {
            // Reading adapter here triggers its lazy creation, including the header registration.
            setAdapter(this@MyWXGroupActivity.adapter)
            setLayoutManager(LinearLayoutManager(this@MyWXGroupActivity))
        }
        // Initial load; it shows the spinner immediately and fills the list when the response
        // arrives.
        refresh()
    }

}
