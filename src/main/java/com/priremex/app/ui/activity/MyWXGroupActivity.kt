/*
 * Lists the user's WX group entries in a pull-to-refresh RecyclerView and lets each row start,
 * pause or cancel sharing through the api calls. initView sets up the swipe layout and the
 * adapter, then calls refresh, which fetches getMyWXGroupsData and replaces the adapter rows. The
 * adapter's toggle callback calls startShareWXGroup or pauseShareWXGroup and calls refresh again
 * on success. The delete callback asks for confirmation, calls cancelShareWXGroup and removes the
 * row locally instead of reloading. All four requests run on the io scheduler, are observed on the
 * main thread, are aborted by a marker exception once this activity is no longer
 * commonX.currentActivity, and are added to subscriptionList.
 */
package com.priremex.app.ui.activity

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
import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.WXGroupsRecyclerAdapter
import kotlinx.android.synthetic.main.activity_my_wxgroup.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * The overridden content_layout_id defaults to activity_my_wxgroup, the layout that the synthetic
 * refresh_layout and recycler_view references come from.
 */
class MyWXGroupActivity(override var content_layout_id: Int = R.layout.activity_my_wxgroup) : BaseActivity() {

    /**
     * Built once on first access and shared by the adapter header, which returns it from
     * onCreateView, and by refresh, which rewrites its text_title on every call. It is inflated
     * with a null parent, so the XML root's layout params are not applied.
     */
    val headerView by lazy {
        val view = layoutInflater.inflate(R.layout.header_recycler_my_wx_groups, null)

        val text = getString(R.string.group_tip)
        val builder = SpannableStringBuilder(text)
        // Span offsets are [start, end) character indexes into group_tip, so characters 14 to 24
        // and 50 to 55 are coloured. Any localized group_tip shorter than 56 characters makes
        // setSpan throw an IndexOutOfBoundsException.
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#FFF01C47")), 14, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#FFF01C47")), 50, 56, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val textView = view.findViewById<TextView>(R.id.text_1)
        textView.text = builder

        view
    }

    /**
     * The first callback receives the row's button TextView and its item and toggles sharing. The
     * second receives only the item and handles deletion.
     */
    val adapter: WXGroupsRecyclerAdapter by lazy {
        val adapter = WXGroupsRecyclerAdapter(this, { text_start, data ->
            if(text_start.text.contains(getString(R.string.for_continue))) {
                val activity: BaseActivity = this@MyWXGroupActivity
                activity.showProgressDialog()
                val subscription = api.startShareWXGroup(data.id.toString()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Throwing here skips the success handler and routes the marker message to
                        // the error handler, which recognises it and shows no toast.
                        if(commonX.currentActivity != activity) throw Throwable("当前界面已改变")
                    }
                    .subscribe({
                        // A guest response records this activity as loginForwardActivity, opens
                        // the re-login screen with action logout, and finishes this screen unless
                        // it is a HomeActivity. It then returns before the progress-dialog and
                        // spinner cleanup below.
                        if(it.is_guest()) {
                            ToastUtil.toast(it.message, activity)
                            commonX.loginForwardActivity = activity
                            //跳转到LoginActivity
                            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                            if(activity !is HomeActivity)
                                activity.finish()
                            return@subscribe
                        }
                        // On success the whole list is reloaded through refresh rather than
                        // patched in place. A null data is only logged and does not block the
                        // reload.
                        if(it.status) {
                            if(it.data == null) NLog.e("okhttp:data is null")
                            if(activity == commonX.currentActivity) {
                                activity.hideErrorPage()
                                refresh()
                            }
                        } else {
                            // Because && binds before ||, the failure toast is skipped when
                            // no_toast is set, or for a SuperSearchActivity while state.isSearch
                            // holds. The flag is then cleared, so the next failure shows its
                            // message.
                            if(activity is SuperSearchActivity && state.isSearch || activity.no_toast) {
                                activity.no_toast = false
                            } else {
                                ToastUtil.toast(it.message, activity)
                            }
                        }
                        // Runs for both the true and false status, ending the progress dialog,
                        // notifying bus listeners and stopping the swipe spinner.
                        activity.dismissProgressDialog()
                        MagicBus.post(ActionStopRefresh())
                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    }, {
                        activity.dismissProgressDialog()
                        MagicBus.post(ActionStopRefresh())
                        // Every error except the marker is toasted; a null throwable or null
                        // message falls back to the net_error string.
                        if(it?.message != "当前界面已改变") {
                            ToastUtil.toast(it?.message ?: activity.getString(R.string.net_error), activity)
                        }
                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    })
                // Kept in the activity's subscriptionList alongside the list fetch and the other
                // action requests.
                subscription.addInList(activity.subscriptionList)
            } else {
                val activity: BaseActivity = this@MyWXGroupActivity
                activity.showProgressDialog()
                // Same flow as the start branch; only the endpoint differs.
                val subscription = api.pauseShareWXGroup(data.id.toString()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        if(commonX.currentActivity != activity) throw Throwable("当前界面已改变")
                    }
                    .subscribe({
                        if(it.is_guest()) {
                            ToastUtil.toast(it.message, activity)
                            commonX.loginForwardActivity = activity
                            //跳转到LoginActivity
                            activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                            if(activity !is HomeActivity)
                                activity.finish()
                            return@subscribe
                        }
                        if(it.status) {
                            if(it.data == null) NLog.e("okhttp:data is null")
                            if(activity == commonX.currentActivity) {
                                activity.hideErrorPage()
                                refresh()
                            }
                        } else {
                            if(activity is SuperSearchActivity && state.isSearch || activity.no_toast) {
                                activity.no_toast = false
                            } else {
                                ToastUtil.toast(it.message, activity)
                            }
                        }
                        activity.dismissProgressDialog()
                        MagicBus.post(ActionStopRefresh())
                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    }, {
                        activity.dismissProgressDialog()
                        MagicBus.post(ActionStopRefresh())
                        if(it?.message != "当前界面已改变") {
                            ToastUtil.toast(it?.message ?: activity.getString(R.string.net_error), activity)
                        }
                        (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                    })
                subscription.addInList(activity.subscriptionList)
            }
        }, { data ->
            alert{
                // Deletion needs confirmation in an Anko alert, and the no button only closes it.
                title = getString(R.string.delete_continue)
                positiveButton(getString(R.string.yes)) {
                    val activity: BaseActivity = this@MyWXGroupActivity
                    activity.showProgressDialog()
                    // The cancel request uses the same guest, no_toast and marker-error handling
                    // as the sharing toggle.
                    val subscription = api.cancelShareWXGroup(data.id.toString()).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            if(commonX.currentActivity != activity) throw Throwable("当前界面已改变")
                        }
                        .subscribe({
                            if(it.is_guest()) {
                                ToastUtil.toast(it.message, activity)
                                commonX.loginForwardActivity = activity
                                //跳转到LoginActivity
                                activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                if(activity !is HomeActivity)
                                    activity.finish()
                                return@subscribe
                            }
                            if(it.status) {
                                if(it.data == null) NLog.e("okhttp:data is null")
                                if(activity == commonX.currentActivity) {
                                    activity.hideErrorPage()
                                    // Unlike start and pause, a successful cancel removes the item
                                    // from the adapter locally and does not call refresh. Its
                                    // success toast uses the fully qualified lib_base ToastUtil
                                    // instead of the imported one.
                                    this@MyWXGroupActivity.adapter.remove(data)
                                    com.example.lib_base.util.ToastUtil.toast(getString(R.string.delete_ok), this@MyWXGroupActivity)
                                }
                            } else {
                                if(activity is SuperSearchActivity && state.isSearch || activity.no_toast) {
                                    activity.no_toast = false
                                } else {
                                    ToastUtil.toast(it.message, activity)
                                }
                            }
                            activity.dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        }, {
                            activity.dismissProgressDialog()
                            MagicBus.post(ActionStopRefresh())
                            if(it?.message != "当前界面已改变") {
                                ToastUtil.toast(it?.message ?: activity.getString(R.string.net_error), activity)
                            }
                            (activity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                        })
                    subscription.addInList(activity.subscriptionList)
                }
                negativeButton(getString(R.string.no)) {}
            }.show()
        })
        // The header is registered once, when the adapter is first built. onBindView does nothing
        // because refresh updates headerView directly.
        adapter.addHeader(object : RecyclerArrayAdapter.ItemView {
            override fun onCreateView(parent: ViewGroup?): View? {
                return headerView
            }
            override fun onBindView(headerView: View?) {}
        } )
        // Registers no_more as the layout RecyclerArrayAdapter shows when there is no more data.
        adapter.setNoMore(R.layout.no_more)
        adapter
    }

    /**
     * Reloading re-runs refresh, so it resets both the header title and the list.
     */
    override fun reload() {
        refresh()
    }

    /**
     * A function-typed property rather than a method, invoked as refresh() from initView, the
     * swipe listener and the start and pause handlers. It touches refresh_layout, so it may only
     * run after the layout is in place, as initView does.
     */
    val refresh: () -> Unit = certainly@ { ->
        refresh_layout.isRefreshing = true
        // Only a ws_status of exactly 1 shows group_login; any other value, such as 0, shows
        // group_un_login.
        headerView.findViewById<TextView>(R.id.text_title).text = getString(if(state.userProfileData.profile.ws_status == 1L) R.string.group_login else R.string.group_un_login)

        is_loading = false
        val context: MagicBaseActivity = this

        val temp = api.getMyWXGroupsData()

        val subscription = temp.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext{
                // 所属界面已不在前台时中断后续处理
                if(commonX.currentActivity != context) throw Throwable("当前界面已改变")
            }
            .subscribe({
                // 网络事件已经加载结束
                if(it.is_guest()) {
                    ToastUtil.toast(it.message, context)
                    commonX.loginForwardActivity = context
                    //跳转到LoginActivity
                    context.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                    if(context !is HomeActivity)
                        context.finish()
                    return@subscribe
                }
                if(it.status) {
                    if(it.data == null) {
                        NLog.e("okhttp:data is null")
                    }
                    // Rows are replaced only while this activity is still current and data is
                    // non-null; otherwise the list keeps its previous contents.
                    if(context == commonX.currentActivity && it.data != null) {
                        context.hideErrorPage()
                        // Reached only when status is true with data and this is still the current
                        // activity.
                        val data = it.data!!

                        // clear followed by addAll replaces all data rows, so repeated refreshes
                        // never duplicate items.
                        adapter.clear()
                        adapter.addAll(data.items)
                        refresh_layout.isRefreshing = false
                    }
                } else {
                    //提示服务器错误
                    ToastUtil.toast(it.message, context)
                }
                // Posted for every non-guest result. Unlike the action handlers, a false status
                // above always toasts its message without checking no_toast.
                MagicBus.post(ActionStopRefresh())
                (context.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
            },{
                // The fetch's error path posts ActionHttpError, whereas the three action handlers
                // post ActionStopRefresh.
                MagicBus.post(ActionHttpError())
                (context.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                // The marker thrown in doOnNext stays silent; other errors are logged and toasted,
                // with net_error used when the throwable carries no message.
                if(it?.message != "当前界面已改变") {
                    val msg = it?.message ?: context.getString(R.string.net_error)
                    Log.e("11111111", msg)
                    ToastUtil.toast(msg, context)
                }
            })
        subscription.addInList(context.subscriptionList)
    }

    /**
     * Sets the swipe colours and listener and attaches the adapter with a vertical
     * LinearLayoutManager before the first refresh fills it asynchronously.
     */
    override fun initView() {
        super.initView()
        setStatusBar(true)
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        // Pull-to-refresh and the initial load share the same refresh lambda.
        refresh_layout.setOnRefreshListener { refresh() }
        recycler_view.adapter = adapter
        recycler_view.layoutManager = LinearLayoutManager(this)

        // First load: refresh turns the spinner on, and its success or error handler turns it off
        // again.
        refresh()
    }
}
