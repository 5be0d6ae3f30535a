/*
 * Applies the tasks response to the fragment reached through the owning MeResponseHandler, then
 * starts the business-type request as the next step of the chain. A guest response sends the user
 * to relogin, as MeResponseHandler does, and a non-status response toasts the server message. On
 * success, with this activity still current and data present, both task lists are replaced and
 * their sections are shown or hidden. The business-type call is then subscribed with handlers that
 * take this instance as owner.
 */
package com.bridenex.agentx.ui.fragment

import android.app.Activity
import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.TaskData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TaskResponseHandler<T>(private var thisActivity:MagicBaseActivity, private var owner : MeResponseHandler<*>) : Action1<ResponseWrapper<T>> {
    override fun call(wapper:ResponseWrapper<T>) {
        // A guest response also reaches the ActionStopRefresh post, spinner reset and progress
        // dismissal at the end.
        if (wapper.is_guest()){

            if (wapper.message == "此账号已在其他设备登录"){
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(wapper.message)
                    show()
                }
            }
            thisActivity.apply {
                // HomeActivity stays open, and any other activity finishes after the relogin
                // screen is started.
                commonX.loginForwardActivity = thisActivity
                startActivity<YuFaDanReLoginActivity>(*arrayOf("action" to "logout"))
                if (this !is HomeActivity) this.finish()
            }
        } else if (wapper.status) {
            wapper.data?:NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——"+wapper.data)
            if(commonX.currentActivity==thisActivity && wapper.data != null){
                // The payload is read as TaskData. Its daily_tasks and newbie_tasks replace the
                // list contents rather than being appended, so a repeated refresh does not
                // duplicate rows.
                val t =wapper.data!! as TaskData
                owner.refresh.fragment.taskDayList.clear()
                owner.refresh.fragment.taskDayList.addAll(t.daily_tasks)
                owner.refresh.fragment.taskDayAdapter?.notifyDataSetChanged()
                owner.refresh.fragment.taskNewList.clear()
                owner.refresh.fragment.taskNewList.addAll(t.newbie_tasks)
                // The new-task adapter is cleared and refilled from taskNewList, while the daily
                // adapter is only notified of the change to taskDayList.
                owner.refresh.fragment.newTaskAdapter.clear()
                owner.refresh.fragment.newTaskAdapter.addAll(owner.refresh.fragment.taskNewList)
                // The daily section shows only when there is at least one daily task; for example,
                // 3 tasks gives VISIBLE and 0 gives GONE.
                if(owner.refresh.fragment.taskDayList.size>0){
                    owner.refresh.fragment.llTaskDay?.visibility=View.VISIBLE
                }
                else{
                    owner.refresh.fragment.llTaskDay?.visibility=View.GONE
                }
                if(t.show_team_upgrade){
                    owner.refresh.fragment.llImg?.visibility=View.VISIBLE
                }
                else{
                    owner.refresh.fragment.llImg?.visibility=View.GONE
                }
                // Each successful response sets a new click listener that replaces the previous
                // one, so a tap uses the latest team_upgrade_contact.
                owner.refresh.fragment.img_tuan_zhang?.onClick {
                    callPhone(t?.team_upgrade_contact)
                }
                // The business-type request runs on an io thread, and its subscription is kept in
                // the fragment activity's subscriptionList.
                val activity = owner.refresh.fragment.requireActivity() as MagicBaseActivity
                owner.refresh.fragment.api.bussinessType
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(BusinessTypeDoOnNextHandler(activity, this))
                    .subscribe(BusinessTypeResponseHandler(activity, this), BusinessTypeErrorHandler(activity, this))
                    .addInList(activity.subscriptionList)
            }
        }
        else {
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                setText(wapper.message)
                show()
            }
            if(commonX.currentActivity==thisActivity){
            }
        }

        // Runs for a guest response and for both true and false status.
        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing=false
        ProgressView.dismissProgress()

    }
}
