/*
 * Handles the MeData response and starts the next request in a chain. A guest response sends the
 * user to YuFaDanReLoginActivity with action logout, and any other non-status response toasts the
 * server message. A successful response stores MeData in state and fetches the fragment's tasks
 * with the Task handlers. Those handlers get this instance as owner and reach the fragment through
 * refresh. Every branch ends by posting ActionStopRefresh, clearing the spinner and dismissing
 * progress. Because the tasks request runs on an io thread, those closing steps run before its
 * result arrives.
 */
package com.bridenex.agentx.ui.fragment

import android.app.Activity
import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.MeData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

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

class MeResponseHandler<T>(private var thisActivity: MagicBaseActivity, var refresh: RefreshAction) : Action1<ResponseWrapper<T>> {

    override fun call(wapper: ResponseWrapper<T>) {
        // A guest response also reaches the stop-refresh steps at the end.
        if (wapper.is_guest()){

            if (wapper.message == "此账号已在其他设备登录"){
                Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
                    setText(wapper.message)
                    show()
                }
            }
            thisActivity.apply {
                // Stores this activity in commonX.loginForwardActivity before the relogin screen
                // starts. HomeActivity stays on the stack, and any other activity is finished.
                commonX.loginForwardActivity = thisActivity
                startActivity<YuFaDanReLoginActivity>(*arrayOf("action" to "logout"))
                if (this !is HomeActivity) this.finish()
            }
        } else if (wapper.status) {
            wapper.data?:NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess","已成功解析data——"+wapper.data)
            // This work is skipped when another activity is now current or when data is null.
            if(commonX.currentActivity==thisActivity && wapper.data != null){
                val meData=wapper.data!! as MeData
                state.meData=meData
                // The next request uses the fragment's activity, and requireActivity throws if the
                // fragment is detached. Its subscription joins that activity's subscriptionList.
                val activity = refresh.fragment.requireActivity() as MagicBaseActivity
                refresh.fragment.api.tasks
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(TaskDoOnNextHandler(activity, this))
                    .subscribe(TaskResponseHandler(activity, this),TaskErrorHandler(activity, this))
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

        MagicBus.post(ActionStopRefresh())
        ((thisActivity as Activity).findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing=false
        ProgressView.dismissProgress()
    }
}
