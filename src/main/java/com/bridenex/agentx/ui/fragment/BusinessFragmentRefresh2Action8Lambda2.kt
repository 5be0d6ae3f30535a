/*
 * Handles the task response chained from BusinessFragmentRefresh2Action8. On success it refills
 * the daily and newbie task lists on the fragment reached through owner.owner.owner, shows or
 * hides the daily section, the empty view and the upgrade image, and then requests business types.
 * Guest responses open the re-login screen, and failed ones toast their message. The business-type
 * reply is only checked for guest status and then logged or toasted; its data is not stored here.
 */
package com.bridenex.agentx.ui.fragment

import android.util.Log
import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.TaskData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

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
 * thisActivity receives the toasts and the navigation, while owner is used only to reach the
 * fragment through owner.owner.owner.
 */
internal class BusinessFragmentRefresh2Action8Lambda2<T : Any>(private val thisActivity: MagicBaseActivity,
                                                               private val owner: BusinessFragmentRefresh2Action8<*>) : Action1<ResponseWrapper<T>> {

    override fun call(response: ResponseWrapper<T>) {
        // A guest response opens the re-login screen with action "logout". The refresh cleanup at
        // the end runs on this path too.
        if (response.`is_guest`()) {
            if (response.message.equals("此账号已在其他设备登录")) {
                thisActivity.toast(response.message)
            }
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (response.status) {
            if (null == response.data) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + response.data)
            if (commonX.currentActivity == thisActivity && response.data != null) {
                // The payload is a TaskData; null data is only logged above and skips this.
                var taskData = response.data!! as TaskData
                //添加今日任务数据
                owner.owner.owner.taskDayList.clear()
                // Clearing before addAll keeps the list equal to the response, so repeated
                // refreshes never duplicate tasks; the adapter is notified only when it has been
                // created.
                owner.owner.owner.taskDayList.addAll(taskData.daily_tasks)
                if (owner.owner.owner.taskDayAdapter!=null)
                    owner.owner.owner.taskDayAdapter!!.notifyDataSetChanged()
                //添加新手任务数据
                owner.owner.owner.taskNewList.clear()
                owner.owner.owner.taskNewList.addAll(taskData.newbie_tasks)
                // The newbie adapter is cleared and refilled from taskNewList instead of being
                // notified of a change.
                owner.owner.owner.newTaskAdapter.clear()
                owner.owner.owner.newTaskAdapter.addAll(owner.owner.owner.taskNewList)

                //今日任务显隐
                owner.owner.owner.llTaskDay?.visibility=when(owner.owner.owner.taskDayList.size > 0){
                    // Any daily task shows the section, and an empty list hides it.
                    true->View.VISIBLE
                    false->View.GONE
                }
                // The empty view shows only when the newbie adapter holds no items.
                if (owner.owner.owner.newTaskAdapter.getAllData().size == 0) {
                    val location = IntArray(2)
                    // Each view!! requires the fragment's view to exist and throws if it is gone.
                    owner.owner.owner.view!!.findViewById<View>(R.id.empty_view).getLocationInWindow(location) //获取在窗口内的坐标
                    val x = location[0]
                    val y = location[1]
                    // The height becomes the screen height minus the view's top in the window, so
                    // it fills the rest of the screen; for example, 1920 - 600 gives 1320 pixels.
                    owner.owner.owner.view!!.findViewById<View>(R.id.empty_view).layoutParams?.height = commonX.getScreenHeight() - y
                    owner.owner.owner.view!!.findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
                } else {
                    owner.owner.owner.view!!.findViewById<View>(R.id.empty_view).visibility = View.GONE
                }
                Log.e("111111", owner.owner.owner.newTaskAdapter.getAllData().size.toString() + "")
                //是否显示团长
                if (taskData.show_team_upgrade) {//显示image
                    owner.owner.owner.llImg?.visibility=View.VISIBLE
                } else if (!taskData.show_team_upgrade) {//隐藏
                    owner.owner.owner.llImg?.visibility=View.GONE
                }
                //获取行业类型集合
                val bussinessType = owner.owner.owner.api.getBussinessType()
                val activity = owner.owner.owner.requireActivity() as MagicBaseActivity
                // Subscribing returns at once, so the cleanup at the end of this method dismisses
                // progress before this reply arrives.
                val subscription = bussinessType
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext({ activity.showProgress() })
                        .subscribe({
                            // Progress stops first on both the result path and the error path.
                            activity.stopProgress()
                            if (it.`is_guest`()) {
                                if (it.message.equals("此账号已在其他设备登录")) {
                                    activity.toast(it.message)
                                }
                                commonX.loginForwardActivity = activity
                                activity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                                if (activity !is HomeActivity) activity.finish()
                                // Returns from the lambda only, so a guest skips the status checks
                                // below.
                                return@subscribe
                            }
                            if (it.status) {
                                if (null == it.data) {
                                    NLog.e("okhttp:data is null")
                                }
                                NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
                            } else {
                                activity.toast(it.message)
                            }
                        }, {
                            // An error in this request only stops progress, with no toast or
                            // retry.
                            activity.stopProgress()
                        })
                // Kept in the activity's subscriptionList, like the task subscription that led
                // here.
                addInList(subscription,activity.subscriptionList)
            }
        } else {
            thisActivity.toast(response.message)
            if (commonX.currentActivity == thisActivity) {
            } else {
            }

        }
        // Runs for the guest, success and failed-status paths. It stops refresh listeners,
        // the swipe indicator and the progress dialog.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }

}
