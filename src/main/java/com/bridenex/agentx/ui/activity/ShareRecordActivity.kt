/*
 * Shows a pull-to-refresh list of share records loaded from `api.getShareRecordsData()`. The
 * lazily built adapter also wires the swipe gesture to `refresh`. `initView` attaches the layout
 * manager and the adapter, which creates the adapter, then starts the first load. `refresh` runs
 * the request on the IO scheduler and handles it on the main thread. Guest responses go to
 * re-login, successful ones replace the list, and failures show a toast. The subscription is added
 * to the activity's `subscriptionList`.
 */
package com.bridenex.agentx.ui.activity

import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jude.easyrecyclerview.EasyRecyclerView
import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.ShareRecordsData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.ShareRecordRecyclerAdapter
import org.jetbrains.anko.find
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareRecordActivity(override var content_layout_id: Int = R.layout.activity_share_record) : BaseActivity() {

    val adapter: ShareRecordRecyclerAdapter by lazy {
        val adapter = ShareRecordRecyclerAdapter(this@ShareRecordActivity)
        find<SwipeRefreshLayout>(R.id.refresh_layout).apply {
            setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
            setOnRefreshListener {
                refresh()
            }
        }
        // Registers the `no_more` layout with `setNoMore` before the adapter is returned and
        // attached.
        adapter.setNoMore(R.layout.no_more)
        adapter
    }

    override fun initView() {
        super.initView()
        find<EasyRecyclerView>(R.id.recycler_view).setLayoutManager(LinearLayoutManager(this))



        find<EasyRecyclerView>(R.id.recycler_view).adapter = adapter
        // Loads at once so the list fills when the screen opens, without waiting for a pull.
        refresh()


    }

    /**
     * Declared as a function-typed property so the refresh listener and `initView` both call the
     * same lambda.
     */
    val refresh = fun () {
        // Turns the spinner on before the request. Only the non-guest paths turn it off again.
        find<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = true
        set_loading(false)

        // Captured once so that each callback compares `commonX.currentActivity` against this
        // exact instance.
        val activity: MagicBaseActivity = this@ShareRecordActivity
        api.getShareRecordsData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // drop the result once the user has left this screen
                    if (commonX.currentActivity != activity)
                        // Throwing here sends the emission to the error callback. There this exact
                        // message is matched to skip the toast and the spinner reset.
                        throw Throwable("当前界面已改变")
                }
                .subscribe(
                        { it: ResponseWrapper<ShareRecordsData> ->
                            if (it.is_guest) {
                                if (it.message == "此账号已在其他设备登录") {
                                    activity.toast(it.message)
                                }
                                commonX.loginForwardActivity = activity
                                AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java,
                                        arrayOf("action" to "logout"))
                                if (activity !is HomeActivity) {
                                    activity.finish()
                                }
                            } else {
                                if (it.status) {
                                    if (it.data == null) {
                                        NLog.e("okhttp:data is null")
                                    }
                                    NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                                    if (commonX.currentActivity == activity) {
                                        val data = it.data
                                        if (data != null) {
                                            // Clearing before `addAll` replaces the contents, so
                                            // repeated refreshes do not stack duplicate rows.
                                            adapter.clear()
                                            adapter.addAll(data.items)
                                        }
                                        find<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                                    }

                                } else {
                                    // When status is false, the server's own message is shown.
                                    activity.toast(it.message)
                                    if (commonX.currentActivity == activity)
                                        find<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                                }
                                // Runs after both status branches. The `as?` cast yields null when
                                // `recyler_task_day` is absent or not a `SwipeRefreshLayout`, so
                                // that line does nothing in that case.
                                MagicBus.post(ActionStopRefresh())
                                (activity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                                ProgressView.dismissProgress()
                            }


                        },
                        {
                            // Repeats the non-guest cleanup, but posts `ActionHttpError` instead
                            // of `ActionStopRefresh`.
                            MagicBus.post(ActionHttpError())
                            (activity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
                            ProgressView.dismissProgress()
                            // For the screen-changed message, this activity's spinner is left
                            // untouched.
                            if (it.message != "当前界面已改变")
                                find<SwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                            // Host-resolution failures and unmatched errors get the same toast.
                            // Only unmatched errors also go to `Log.e`, and the screen-changed
                            // case stays silent.
                            if (it.message?.contains("Unable to resolve host") == true) {
                                activity.toast("网络不顺畅，请稍后重试")
                            } else {
                                if (it.message == "Unable to resolve host \"api.example\": No address associated with hostname") {
                                    activity.toast("网络不顺畅，请稍后重试")
                                } else if (it.message == "当前界面已改变") {
                                    // the screen has changed, nothing to show
                                } else {
                                    activity.toast("网络不顺畅，请稍后重试")
                                    Log.e("网络故障", it.message.toString())
                                }
                                NLog.e("okhttp_big_error", it.message + "——原因：" + it.cause)
                            }


                        }
                )
                .addInList(activity.subscriptionList)


    }

}
