/*
 * Shows the daily task list and fills it through two chained network requests: the user profile
 * first, then the tasks. The tasks go into taskDayList, the adapter is refreshed, the empty view
 * is toggled, and the TaskData is posted on EventBus. refresh runs this chain once, and only when
 * the fragment is visible (userVisibleHint), has a view (isReady) and has not loaded yet
 * (isLoaded); refresh2 and receiveRefresh run it again. The adapter calls back into functionGetDay
 * and functionShare, which use the row position to claim a task or open its product. Each
 * subscription is added to the host activity's subscriptionList and drops its result if another
 * activity has become current.
 */
package com.priremex.app.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionBusinessRefresh
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.MeData
import com.priremex.app.data_transfer_object.ProductDetailData
import com.priremex.app.data_transfer_object.TaskData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.CommodityActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import com.priremex.app.ui.adapter.TaskDayAdapter
import com.priremex.app.ui.widget.TaskResultDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Keeps the task rows in taskDayList, which this fragment owns, and changes them only from the
 * main-thread callbacks of the tasks request.
 */
class TaskDayFragment : BaseFragment() {

    companion object {

        /**
         * Takes no arguments, so the fragment learns everything from the network when it becomes
         * visible.
         */
        fun newInstance(): TaskDayFragment {

            return TaskDayFragment()
        }
    }

    /**
     * refresh sets this to true before its request starts. Once set, refresh never runs again,
     * even if that first request fails. refresh2 ignores the flag but also sets it.
     */
    private var isLoaded: Boolean = false
    /**
     * This is set in onCreateView and never reset in this class. It stops refresh and
     * receiveRefresh from running before a view exists, because setUserVisibleHint can be called
     * before onCreateView.
     */
    private var isReady: Boolean = false

    /**
     * The adapter holds this same instance, so it is cleared and refilled in place rather than
     * replaced. The row positions passed to functionGetDay and functionShare index into it.
     */
    private val taskDayList: MutableList<TaskData.Data> = arrayListOf()

    /**
     * This stays null until initView. The request callbacks reach it with ?. so they do nothing to
     * the list view before then.
     */
    private var taskDayAdapter: TaskDayAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registering here lets receiveRefresh get ActionBusinessRefresh events on the main
        // thread. It pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this)
        // Marks the view as existing before refresh can pass its isReady check. initView calls
        // refresh for the first load.
        isReady = true
        return inflater.inflate(R.layout.fragment_task_day_ftagment, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, no more ActionBusinessRefresh events reach receiveRefresh.
        EventBus.getDefault().unregister(this)
    }

    /**
     * It uses view!!, so it must run after onCreateView has returned the inflated layout. It wires
     * the list and both row callbacks into the adapter, then tries the first load.
     */
    override fun initView() {
        super.initView()

        // The two function values are passed as plain lambdas, so a row tap reaches functionGetDay
        // or functionShare along with its adapter position.
        taskDayAdapter = TaskDayAdapter(activity, taskDayList, functionGetDay, functionShare)
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.task_new)
        recyclerView.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // Turns off focus in both normal and touch mode, so the RecyclerView itself cannot take
        // focus.
        recyclerView.isFocusable = false
        recyclerView.isFocusableInTouchMode = false
        recyclerView.adapter = taskDayAdapter

        // Loads at once if the fragment is already visible. Otherwise this does nothing, and the
        // load happens later from setUserVisibleHint.
        refresh.invoke()
    }

    /**
     * Call this only after taskDayList has been refilled, since it reads the list's size. If the
     * list is empty, the empty view is shown and stretched from its own top down to the screen
     * height. If not, the empty view is hidden.
     */
    fun showEmpty() {
        if (taskDayList.size == 0) {
            // Holds the x and y of the empty view in window coordinates, filled by
            // getLocationInWindow. Only the y value is used.
            val emptyParams = IntArray(2)

            view!!.findViewById<View>(R.id.empty_view).getLocationInWindow(emptyParams)

            // Stretch the empty view down to the bottom of the screen
            val params = view!!.findViewById<View>(R.id.empty_view).layoutParams
            // The height is the screen height minus the view's top. For example, a screen height
            // of 1920 with the top at 600 gives a height of 1320. The ?. skips this if the view
            // has no layout params yet.
            params?.height = commonX.screenHeight - emptyParams[1]
            view!!.findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
        } else
            view!!.findViewById<View>(R.id.empty_view).visibility = View.GONE
    }

    /**
     * The pager calls this whenever the fragment's visibility changes, sometimes before any view
     * exists. refresh's own isReady and isLoaded checks make these early or repeated calls do
     * nothing.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // After super runs, userVisibleHint equals the isVisibleToUser argument, so this branch
        // runs exactly when the fragment becomes visible.
        if (userVisibleHint)
            refresh.invoke()
    }

    // Loads the user data and then the daily tasks, only once
    val refresh: () -> Unit = {
        if (userVisibleHint && isReady && isLoaded.not()) {
            // Set before the request starts, so a second visibility change while this request is
            // still running does not start another chain.
            isLoaded = true
            // Both flags are fixed to true, so every branch that checks them runs: the error page
            // is always hidden on success, and toasts are always shown.
            val isNeedHideErrorPage = true
            val isShowToast = true
            // Only builds the profile request. Nothing is sent until subscribe below.
            val meData = api.getMeData()
            // requireActivity throws if the fragment is detached. The activity is captured once so
            // the later checks compare against the screen that started the request.
            val thisActivity = requireActivity() as MagicBaseActivity
            meData
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        // Throwing here sends the result to the error callback instead of the
                        // success callback. The error callback recognizes this message and skips
                        // its log and toast.
                        if (commonX.currentActivity != thisActivity) {
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({
                        // A guest answer shows a toast and records this activity as the screen to
                        // return to after login. It then opens YuFaDanReLoginActivity with action
                        // logout and finishes this activity unless it is HomeActivity. The return
                        // skips the stop-refresh steps at the end of this callback.
                        if (it.is_guest) {
                            ToastUtil.toast(it.message, thisActivity)
                            commonX.loginForwardActivity = thisActivity
                            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf<Pair<String, Any?>>("action" to "logout"))
                            if (thisActivity !is HomeActivity)
                                thisActivity.finish()
                            return@subscribe
                        }
                        // On success, a null data field is only logged here. It does not end the
                        // callback.
                        if (it.status) {
                            it.data ?: NLog.e("okhttp:data is null")
                            // Rechecks the current activity, since it may have changed after
                            // doOnNext ran.
                            if (commonX.currentActivity == thisActivity) {
                                if (isNeedHideErrorPage) {
                                    thisActivity.hideErrorPage()
                                }
                                val data = it.data!! as MeData
                                // The profile goes into the shared state before the tasks are
                                // requested, so it is already in place when the task list is
                                // filled.
                                state.meData = data
                                // This second request starts only after the profile succeeds. Its
                                // callbacks mirror the outer ones.
                                val tasks = api.getTasks()
                                val taskActivity = requireActivity() as MagicBaseActivity
                                tasks
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext {
                                            // Same guard as the outer chain: a screen change sends
                                            // the tasks result to the error callback, which stays
                                            // silent for it.
                                            if (commonX.currentActivity != taskActivity) {
                                                throw Throwable("当前界面已改变")
                                            }
                                        }
                                        .subscribe({
                                            // A guest answer to the tasks request is handled the
                                            // same way as one to the profile request, and it also
                                            // skips the stop-refresh steps.
                                            if (it.is_guest) {
                                                ToastUtil.toast(it.message, taskActivity)
                                                commonX.loginForwardActivity = taskActivity
                                                AnkoInternals.internalStartActivity(taskActivity, YuFaDanReLoginActivity::class.java, arrayOf<Pair<String, Any?>>("action" to "logout"))
                                                if (taskActivity !is HomeActivity)
                                                    taskActivity.finish()
                                                return@subscribe
                                            }
                                            if (it.status) {
                                                it.data ?: NLog.e("okhttp:data is null")
                                                if (commonX.currentActivity == taskActivity) {
                                                    if (isNeedHideErrorPage) {
                                                        taskActivity.hideErrorPage()
                                                    }
                                                    val data = it.data!! as TaskData
                                                    // The list is cleared and refilled, the adapter is
                                                    // notified, and only then does showEmpty run, so it
                                                    // sees the new size. For example, zero daily_tasks
                                                    // shows the empty view, and three tasks hide it.
                                                    taskDayList.clear()
                                                    taskDayList.addAll(data.daily_tasks)
                                                    taskDayAdapter?.notifyDataSetChanged()
                                                    showEmpty()
                                                    // Posts the whole TaskData on EventBus for any
                                                    // subscriber of that type.
                                                    EventBus.getDefault().post(data)
                                                }
                                            } else {
                                                // A failed tasks response (status false) only shows
                                                // its message. The list keeps its previous rows.
                                                if (isShowToast) {
                                                    ToastUtil.toast(it.message, taskActivity)
                                                }
                                                if (commonX.currentActivity == taskActivity) {
                                                }
                                            }
                                            // Each finished tasks response sends ActionStopRefresh
                                            // on MagicBus and turns off the activity's
                                            // SwipeRefreshLayout. The as? cast makes the second
                                            // step do nothing if the activity has no freshLayout
                                            // of that type.
                                            MagicBus.post(ActionStopRefresh())
                                            (taskActivity.findViewById<View>(R.id.freshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                                        }, {
                                            // Errors send ActionHttpError instead of
                                            // ActionStopRefresh, and they also stop the swipe
                                            // spinner.
                                            MagicBus.post(ActionHttpError())
                                            (taskActivity.findViewById<View>(R.id.freshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                                            // Errors caused by the screen-change guard are not
                                            // logged or shown. Any other error is logged and shown
                                            // as a toast, using the net_error string when the
                                            // error has no message.
                                            if (it.message != "当前界面已改变") {
                                                Log.e("11111111", it.message ?: taskActivity.getString(R.string.net_error))
                                                if (isShowToast) {
                                                    ToastUtil.toast(it.message ?: taskActivity.getString(R.string.net_error)
                                                            , taskActivity)
                                                }
                                            }
                                        }).apply { addInList(taskActivity.subscriptionList) }
                            }
                        } else {
                            // If the profile response has status false, its message is shown and
                            // the tasks request is never made.
                            if (isShowToast) {
                                ToastUtil.toast(it.message, thisActivity)
                            }
                            if (commonX.currentActivity == thisActivity) {
                            }
                        }
                        // This runs as soon as the tasks request has been started, not when it
                        // finishes. Stop-refresh is therefore sent once here and again when the
                        // tasks answer arrives.
                        MagicBus.post(ActionStopRefresh())
                        (thisActivity.findViewById<View>(R.id.freshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                    }, {
                        // A failed profile request follows the same error steps as the tasks
                        // request: ActionHttpError, spinner off, and a toast unless the guard
                        // caused the error.
                        MagicBus.post(ActionHttpError())
                        (thisActivity.findViewById<View>(R.id.freshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                        if (it.message != "当前界面已改变") {
                            Log.e("11111111", it.message ?: thisActivity.getString(R.string.net_error))
                            if (isShowToast) {
                                ToastUtil.toast(it.message ?: thisActivity.getString(R.string.net_error)
                                        , thisActivity)
                            }
                        }
                    }).apply { addInList(thisActivity.subscriptionList) }
        }
    }

    /**
     * Claims the task in the tapped row by its id. The position must be a valid index into
     * taskDayList at the time of the tap. A progress dialog covers the whole request.
     */
    val functionGetDay: (Int) -> Unit = { position: Int ->
        api.pickTask(taskDayList[position].id)
                .run {
                    val isNeedHideErrorPage = true

                    // The host must be a BaseActivity, because the progress dialog and no_toast
                    // belong to that type.
                    val thisActivity = requireActivity() as BaseActivity
                    // Shown before subscribing. Every path below dismisses it, including the guest
                    // path and the error path.
                    thisActivity.showProgressDialog()
                    this.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                if (commonX.currentActivity != thisActivity) {
                                    throw Throwable("当前界面已改变")
                                }
                            }
                            .subscribe({
                                // The guest handling matches refresh, with the progress dialog
                                // dismissed before returning.
                                if (it.is_guest) {
                                    ToastUtil.toast(it.message, thisActivity)
                                    commonX.loginForwardActivity = thisActivity
                                    AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf<Pair<String, Any?>>("action" to "logout"))
                                    if (thisActivity !is HomeActivity)
                                        thisActivity.finish()
                                    thisActivity.dismissProgressDialog()
                                    return@subscribe
                                }
                                // On success, a TaskResultDialog with isSuccess true is shown, and
                                // the list is reloaded through refresh2. refresh2 is used because
                                // refresh would do nothing once isLoaded is set.
                                if (it.status) {
                                    it.data ?: NLog.e("okhttp:data is null")

                                    if (commonX.currentActivity == thisActivity) {
                                        if (isNeedHideErrorPage) {
                                            thisActivity.hideErrorPage()
                                        }
                                        val data = it.data

                                        TaskResultDialog().apply {
                                            arguments = Bundle().apply { putBoolean("isSuccess", true) }
                                        }.show(fragmentManager!!, "")
                                        refresh2.invoke()
                                    }
                                } else {
                                    // Chooses whether a failed claim shows a toast. A
                                    // SuperSearchActivity in search mode, or an activity whose
                                    // no_toast is true, skips the toast once and resets no_toast
                                    // to false. Any other case shows the message.
                                    if (thisActivity is SuperSearchActivity && state.isSearch) {
                                        thisActivity.no_toast = false
                                    } else if (thisActivity.no_toast == true) {
                                        thisActivity.no_toast = false
                                    } else {
                                        ToastUtil.toast(it.message, thisActivity)
                                    }
                                    // A failed claim still shows TaskResultDialog, with isSuccess
                                    // false, and reloads the list if the activity is still
                                    // current.
                                    if (commonX.currentActivity == thisActivity) {
                                        TaskResultDialog().apply {
                                            arguments = Bundle().apply { putBoolean("isSuccess", false) }
                                        }.show(fragmentManager!!, "")
                                        refresh2.invoke()
                                    }
                                }
                                // The progress dialog is dismissed before the stop-refresh signals
                                // are sent.
                                thisActivity.dismissProgressDialog()
                                MagicBus.post(ActionStopRefresh())
                                (thisActivity.findViewById<View>(R.id.freshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                            }, {
                                // On error, only ActionStopRefresh is sent, not ActionHttpError.
                                // The toast is skipped for the screen-change guard.
                                thisActivity.dismissProgressDialog()
                                MagicBus.post(ActionStopRefresh())
                                if (it.message != "当前界面已改变") {
                                    ToastUtil.toast(it.message ?: thisActivity.getString(R.string.net_error)
                                            , thisActivity)
                                }
                                (thisActivity.findViewById<View>(R.id.freshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                            }).apply { addInList(thisActivity.subscriptionList) }
                }
    }

    /**
     * Loads the product behind the tapped task, using its product_id as a string, then opens a
     * detail screen for it. A progress dialog is shown for the duration of the request.
     */
    val functionShare: (Int) -> Unit = { position: Int ->
        api.getRecommendProductDetail((taskDayList[position].product_id.toString()))
                .run {
                    val isNeedHideErrorPage = true

                    val thisActivity = requireActivity() as BaseActivity
                    thisActivity.showProgressDialog()
                    this.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnNext {
                                if (commonX.currentActivity != thisActivity) {
                                    throw Throwable("当前界面已改变")
                                }
                            }
                            .subscribe({
                                // The guest handling matches functionGetDay: toast, redirect to
                                // re-login, finish unless HomeActivity, dismiss the dialog,
                                // return.
                                if (it.is_guest) {
                                    ToastUtil.toast(it.message, thisActivity)
                                    commonX.loginForwardActivity = thisActivity
                                    AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf<Pair<String, Any?>>("action" to "logout"))
                                    if (thisActivity !is HomeActivity)
                                        thisActivity.finish()
                                    thisActivity.dismissProgressDialog()
                                    return@subscribe
                                }
                                if (it.status) {
                                    it.data ?: NLog.e("okhttp:data is null")

                                    if (commonX.currentActivity == thisActivity) {
                                        if (isNeedHideErrorPage) {
                                            thisActivity.hideErrorPage()
                                        }
                                        val data = it.data!!

                                        // The product item is saved in shared state before either
                                        // screen opens. The chosen screen depends on the item's
                                        // is_live flag.
                                        state.commonProductData = (data as ProductDetailData).item
                                        // A live item opens RecommendProductDetailActivity with
                                        // its product_id as an extra. Any other item opens
                                        // CommodityActivity with no extras, leaving the product in
                                        // state.commonProductData.
                                        if (state.commonProductData.is_live) {
                                            AnkoInternals.internalStartActivity(requireActivity(), RecommendProductDetailActivity::class.java,
                                                    arrayOf<Pair<String, Any?>>("product_id" to (state.commonProductData.product_id)))
                                        } else {
                                            AnkoInternals.internalStartActivity(requireActivity(), CommodityActivity::class.java,
                                                    arrayOf<Pair<String, Any?>>())
                                        }
                                    }
                                } else {
                                    // Uses the same toast choice as functionGetDay, based on
                                    // state.isSearch and no_toast.
                                    if (thisActivity is SuperSearchActivity && state.isSearch) {
                                        thisActivity.no_toast = false
                                    } else if (thisActivity.no_toast == true) {
                                        thisActivity.no_toast = false
                                    } else {
                                        ToastUtil.toast(it.message, thisActivity)
                                    }
                                    // When the activity is still current, a second toast with
                                    // not_find_pro follows, shown through a different ToastUtil
                                    // class.
                                    if (commonX.currentActivity == thisActivity) {
                                        com.example.lib_base.util.ToastUtil.toast(getString(R.string.not_find_pro), requireActivity())
                                    }
                                }
                                thisActivity.dismissProgressDialog()
                                MagicBus.post(ActionStopRefresh())
                                (thisActivity.findViewById<View>(R.id.freshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                            }, {
                                // Errors dismiss the dialog and send ActionStopRefresh. The toast
                                // is skipped for the screen-change guard.
                                thisActivity.dismissProgressDialog()
                                MagicBus.post(ActionStopRefresh())
                                if (it.message != "当前界面已改变") {
                                    ToastUtil.toast(it.message ?: thisActivity.getString(R.string.net_error)
                                            , thisActivity)
                                }
                                (thisActivity.findViewById<View>(R.id.freshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                            }).apply { addInList(thisActivity.subscriptionList) }
                }
    }

    // Like refresh, but reloads even when the data was already loaded
    val refresh2: () -> Unit = {
        if (userVisibleHint && isReady) {
            // There is no isLoaded check here, so any call from a visible, ready fragment reloads.
            // Setting isLoaded keeps a later refresh from loading again.
            isLoaded = true
            val isNeedHideErrorPage = true
            val isShowToast = true
            val meData = api.getMeData()
            val thisActivity = requireActivity() as MagicBaseActivity
            // Runs the same profile-then-tasks chain as refresh, with the same guest, failure and
            // error handling.
            meData
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        if (commonX.currentActivity != thisActivity) {
                            throw Throwable("当前界面已改变")
                        }
                    }
                    .subscribe({
                        if (it.is_guest) {
                            ToastUtil.toast(it.message, thisActivity)
                            commonX.loginForwardActivity = thisActivity
                            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf<Pair<String, Any?>>("action" to "logout"))
                            if (thisActivity !is HomeActivity)
                                thisActivity.finish()
                            return@subscribe
                        }
                        if (it.status) {
                            it.data ?: NLog.e("okhttp:data is null")
                            if (commonX.currentActivity == thisActivity) {
                                if (isNeedHideErrorPage) {
                                    thisActivity.hideErrorPage()
                                }
                                // The refreshed profile replaces state.meData before the tasks are
                                // requested again.
                                val data = it.data!! as MeData
                                state.meData = data
                                val tasks = api.getTasks()
                                val taskActivity = requireActivity() as MagicBaseActivity
                                tasks
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .doOnNext {
                                            if (commonX.currentActivity != taskActivity) {
                                                throw Throwable("当前界面已改变")
                                            }
                                        }
                                        .subscribe({
                                            if (it.is_guest) {
                                                ToastUtil.toast(it.message, taskActivity)
                                                commonX.loginForwardActivity = taskActivity
                                                AnkoInternals.internalStartActivity(taskActivity, YuFaDanReLoginActivity::class.java, arrayOf<Pair<String, Any?>>("action" to "logout"))
                                                if (taskActivity !is HomeActivity)
                                                    taskActivity.finish()
                                                return@subscribe
                                            }
                                            if (it.status) {
                                                it.data ?: NLog.e("okhttp:data is null")
                                                if (commonX.currentActivity == taskActivity) {
                                                    if (isNeedHideErrorPage) {
                                                        taskActivity.hideErrorPage()
                                                    }
                                                    // The old rows are replaced only when the tasks
                                                    // response succeeds while this activity is current.
                                                    // Otherwise the list stays as it was.
                                                    val data = it.data!! as TaskData
                                                    taskDayList.clear()
                                                    taskDayList.addAll(data.daily_tasks)
                                                    taskDayAdapter?.notifyDataSetChanged()
                                                    showEmpty()
                                                    EventBus.getDefault().post(data)
                                                }
                                            } else {
                                                if (isShowToast) {
                                                    ToastUtil.toast(it.message, taskActivity)
                                                }
                                                if (commonX.currentActivity == taskActivity) {
                                                }
                                            }
                                            // As in refresh, the outer callback's stop-refresh
                                            // runs when the tasks request starts, and this one
                                            // runs when the tasks answer arrives.
                                            MagicBus.post(ActionStopRefresh())
                                            (taskActivity.findViewById<View>(R.id.freshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                                        }, {
                                            MagicBus.post(ActionHttpError())
                                            (taskActivity.findViewById<View>(R.id.freshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                                            // The screen-change guard's error is silent here too.
                                            // Other errors are logged and shown as a toast, with
                                            // net_error as the fallback text.
                                            if (it.message != "当前界面已改变") {
                                                Log.e("11111111", it.message ?: taskActivity.getString(R.string.net_error))
                                                if (isShowToast) {
                                                    ToastUtil.toast(it.message ?: taskActivity.getString(R.string.net_error)
                                                            , taskActivity)
                                                }
                                            }
                                        }).apply { addInList(taskActivity.subscriptionList) }
                            }
                        } else {
                            if (isShowToast) {
                                ToastUtil.toast(it.message, thisActivity)
                            }
                            if (commonX.currentActivity == thisActivity) {
                            }
                        }
                        // Sent for a profile failure as well as a success, but not after the guest
                        // redirect.
                        MagicBus.post(ActionStopRefresh())
                        (thisActivity.findViewById<View>(R.id.freshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                    }, {
                        MagicBus.post(ActionHttpError())
                        (thisActivity.findViewById<View>(R.id.freshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
                        if (it.message != "当前界面已改变") {
                            Log.e("11111111", it.message ?: thisActivity.getString(R.string.net_error))
                            if (isShowToast) {
                                ToastUtil.toast(it.message ?: thisActivity.getString(R.string.net_error)
                                        , thisActivity)
                            }
                        }
                    }).apply { addInList(thisActivity.subscriptionList) }
        }
    }

    /**
     * Runs on the main thread because the callback touches views and starts requests.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveRefresh(action: ActionBusinessRefresh) {
        // Only events whose isEnd is false reload, and only while the fragment has a view and is
        // visible. Reloads go through refresh2 so they happen even after the first load.
        if (isReady && userVisibleHint && action.isEnd.not()) {
            refresh2.invoke()
        }
    }
}
