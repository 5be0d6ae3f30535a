/*
 * Shows the daily task list in a pull-to-refresh list and lets each row either claim its task or
 * open its linked product. initView connects the swipe gesture and the adapter to the refresh
 * lambda and the two per-position callbacks, then loads once; reload also calls refresh. Each
 * request runs on the IO scheduler and returns to the main thread. A response that arrives after
 * the user has left this screen is dropped by a thrown sentinel, and each subscription is added to
 * subscriptionList. Only refresh rewrites the shared list, while the row callbacks read it by
 * position.
 */
package com.priremex.app.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.TaskData
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.TaskDayAdapter
import com.priremex.app.ui.widget.TaskResultDialog
import kotlinx.android.synthetic.main.activity_task_day.*
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 每日任务页面
 */
class TaskDayActivity(override var content_layout_id: Int = R.layout.activity_task_day) : BaseActivity() {
    /**
     * Reloads the task list through the same path as pull-to-refresh and the first load.
     */
    override fun reload() {
        refresh()
    }

    /**
     * Null until initView builds it, so refresh reaches it through ?.
     */
    private var taskDayAdapter: TaskDayAdapter? = null

    /**
     * Passed to the adapter at construction; refresh clears and refills this same instance instead
     * of replacing it, and the row callbacks index into it.
     */
    val list: MutableList<TaskData.Data> = ArrayList()

    override fun initView() {
        super.initView()
        refresh_layout.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        // The swipe gesture runs the same refresh lambda as the first load and reload.
        refresh_layout.setOnRefreshListener({
            refresh()
        })
        // The adapter gets the list plus two callbacks that take a row position: one claims the
        // task, the other opens its product.
        taskDayAdapter = TaskDayAdapter(this, list, functionGetDay, functionShare)
        recyler_task_day.adapter = taskDayAdapter
        // The first load starts only after the adapter is attached, so rows filled by the response
        // can be shown.
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        //返回
        image_back.onClick {
            // 防止一秒内重复点击
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                // Recording the time here makes the next click fail the one-second check above:
                // last touch at 5000 ms and a click at 5600 ms gives 600, so it is ignored; a
                // click at 6100 ms gives 1100 and closes the page.
                ViewX.touchViewId = image_back.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }
    }


    /**
     * Turns on the spinner, requests the daily tasks and, on success, replaces the list rows.
     * Every exit path except the guest redirect turns the spinner off again.
     */
    val refresh: () -> Unit = {
        refresh_layout.isRefreshing = true
        is_loading = false

        val thisActivity: MagicBaseActivity = this
        val isNeedHideErrorPage = true
        val isShowToast = false
        api.getTaskDaily()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // 返回时已不在当前界面则中断处理
                    if (commonX.currentActivity != thisActivity) {
                        // Throwing here turns a late response into onError. The handler recognizes
                        // this exact message and skips it, so no view work happens for a screen
                        // the user has left.
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe(ui@ { wrapper ->
                    if (wrapper.is_guest()) {
                        // A guest response shows its message, records this activity as
                        // commonX.loginForwardActivity and starts the login screen with action
                        // logout. return@ui then skips the rest, including the ActionStopRefresh
                        // post.
                        ToastUtil.toast(wrapper.message, thisActivity)
                        commonX.loginForwardActivity = thisActivity
                        thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (thisActivity !is HomeActivity) {
                            thisActivity.finish()
                        }
                        return@ui
                    }
                    // When status is false, only the spinner is stopped; isShowToast is false, so
                    // the message is not shown.
                    if (wrapper.status) {
                        val data = wrapper.data
                        if (data == null) {
                            // A successful response without data is only logged, and the list
                            // keeps its previous rows.
                            NLog.e("okhttp:data is null")
                        }
                        // Rows are replaced only while this screen is still current and data is
                        // present.
                        if (commonX.currentActivity == thisActivity && data != null) {
                            if (isNeedHideErrorPage) {
                                thisActivity.hideErrorPage()
                            }
                            val taskData = wrapper.data!!
                            // Clearing before addAll makes the list hold exactly the server items,
                            // with no carry-over from earlier loads; an empty items list leaves
                            // the page empty.
                            list.apply {
                                clear()
                                addAll(taskData.items)
                            }
                            taskDayAdapter?.notifyDataSetChanged()
                            refresh_layout.isRefreshing = false
                        }
                    } else {
                        if (isShowToast) {
                            ToastUtil.toast(wrapper.message, thisActivity)
                        }
                        if (commonX.currentActivity == thisActivity) {
                            refresh_layout.isRefreshing = false
                        }
                    }
                    // Posted for every non-guest response so that MagicBus listeners learn the
                    // load ended. The spinner is then looked up again by id, and as? skips it if
                    // the view is missing or of another type.
                    MagicBus.post(ActionStopRefresh())

                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

                }) { e ->
                    MagicBus.post(ActionHttpError())

                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

                    // The sentinel from doOnNext is filtered out. Other errors fall back to
                    // net_error when they have no message and are logged, but not toasted, because
                    // isShowToast is false.
                    if (e.message != "当前界面已改变") {
                        val errorMsg = if (e.message == null) {
                            getString(R.string.net_error)
                        } else {
                            e.message!!
                        }
                        Log.e("11111111", errorMsg)
                        if (isShowToast) {
                            ToastUtil.toast(errorMsg, thisActivity)
                        }
                    }
                    refresh_layout.isRefreshing = false
                }.addInList(thisActivity.subscriptionList)
    }

    /**
     * Claims the task at the given position by sending its id to pickTask, with a progress dialog
     * shown until the response or the error handler dismisses it. The position must be valid for
     * the list as it is when the row is tapped.
     */
    val functionGetDay: (Int) -> Unit = { position ->
        val observable = api.pickTask(list[position].id)
        val thisActivity: BaseActivity = this
        val isNeedHideErrorPage = true
        thisActivity.showProgressDialog()
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // 返回时已不在当前界面则中断处理
                    if (commonX.currentActivity != thisActivity) {
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe(ui@ { wrapper ->
                    if (wrapper.is_guest()) {
                        ToastUtil.toast(wrapper.message, thisActivity)
                        commonX.loginForwardActivity = thisActivity
                        thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (thisActivity !is HomeActivity) {
                            thisActivity.finish()
                        }
                        return@ui
                    }
                    // Success and failure both show TaskResultDialog, differing only in the
                    // isSuccess flag. Both then call refresh so the rows reflect the task's new
                    // state. Unlike refresh, the success dialog does not depend on data being
                    // present.
                    if (wrapper.status) {
                        val data = wrapper.data
                        if (data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        if (commonX.currentActivity == thisActivity) {
                            if (isNeedHideErrorPage) {
                                thisActivity.hideErrorPage()
                            }
                            val dia = TaskResultDialog()
                            val b = Bundle()
                            b.putBoolean("isSuccess", true)
                            dia.arguments = b
                            dia.show(supportFragmentManager, "")
                            refresh()
                        }
                    } else {
                        // no_toast suppresses a single failure toast: when it is set, this toast
                        // is skipped and the flag is cleared, so the next failure toasts again.
                        if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                            thisActivity.no_toast = false
                        } else {
                            ToastUtil.toast(wrapper.message, thisActivity)
                        }
                        if (commonX.currentActivity == thisActivity) {
                            val dia = TaskResultDialog()
                            val b = Bundle()
                            b.putBoolean("isSuccess", false)
                            dia.arguments = b
                            dia.show(supportFragmentManager, "")
                            refresh()
                        }
                    }

                    // Dismisses the progress dialog opened before the request, whether the claim
                    // succeeded or failed.
                    thisActivity.dismissProgressDialog()
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }) { e ->

                    thisActivity.dismissProgressDialog()
                    MagicBus.post(ActionStopRefresh())


                    // Unlike refresh, any error other than the sentinel is toasted here, falling
                    // back to net_error when it has no message.
                    if (e.message != "当前界面已改变") {
                        val errorMsg = if (e.message == null) {
                            getString(R.string.net_error)
                        } else {
                            e.message!!
                        }
                        ToastUtil.toast(errorMsg, thisActivity)
                    }
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false

                }.addInList(thisActivity.subscriptionList)
    }


    /**
     * Loads the product detail for the row's product_id and opens a product screen. The progress
     * dialog stays up until the response or error arrives.
     */
    val functionShare: (Int) -> Unit = { position ->

        val observable = api.getRecommendProductDetail(list[position].product_id.toString())
        val thisActivity: BaseActivity = this
        val isNeedHideErrorPage = true
        thisActivity.showProgressDialog()
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // 返回时已不在当前界面则中断处理
                    if (commonX.currentActivity != thisActivity) {
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe(ui@ { wrapper ->
                    if (wrapper.is_guest()) {
                        ToastUtil.toast(wrapper.message, thisActivity)
                        commonX.loginForwardActivity = thisActivity
                        thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (thisActivity !is HomeActivity) {
                            thisActivity.finish()
                        }
                        return@ui
                    }
                    if (wrapper.status) {
                        if (wrapper.data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                            if (isNeedHideErrorPage) {
                                thisActivity.hideErrorPage()
                            }
                            // The fetched item is stored in shared state before either screen
                            // starts.
                            state.commonProductData = wrapper.data!!.item
                            // Products that are not live open CommodityActivity with no extras.
                            // Live ones open RecommendProductDetailActivity, which is given the
                            // product_id.
                            if (!state.commonProductData.is_live()) {
                                startActivity<CommodityActivity>()
                            } else {
                                startActivity<RecommendProductDetailActivity>(Pair("product_id", state.commonProductData.product_id))
                            }

                        }
                    } else {
                        // Same single-use no_toast suppression as in functionGetDay.
                        if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                            thisActivity.no_toast = false
                        } else {
                            ToastUtil.toast(wrapper.message, thisActivity)
                        }
                    }

                    // On every non-guest response, the dialog is dismissed and ActionStopRefresh
                    // is posted, whether or not a screen was opened.
                    thisActivity.dismissProgressDialog()
                    MagicBus.post(ActionStopRefresh())
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false


                }) { e ->
                    thisActivity.dismissProgressDialog()
                    MagicBus.post(ActionStopRefresh())
                    // Errors other than the sentinel are toasted, with net_error used when there
                    // is no message.
                    if (e.message != "当前界面已改变") {
                        val errorMsg = if (e.message == null) {
                            getString(R.string.net_error)
                        } else {
                            e.message!!
                        }
                        ToastUtil.toast(errorMsg, thisActivity)
                    }
                    (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                }.addInList(thisActivity.subscriptionList)
    }

}
