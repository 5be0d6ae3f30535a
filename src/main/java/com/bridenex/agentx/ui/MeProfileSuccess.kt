/*
 * Handles the profile reply that MeRefreshSuccess requests once the Me data has arrived. A guest
 * is sent to the re-login screen. A success stores the profile and renders the stored Me data. A
 * failure shows its message unless the activity suppresses toasts. In every case the progress
 * dialog is dismissed, a stop-refresh event is posted and the swipe layout stops refreshing.
 */
package com.bridenex.agentx.ui

import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.bridenex.agentx.ui.activity.SuperSearchActivity

import org.jetbrains.anko.internals.AnkoInternals

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * outer.outer.outer reaches the same object that MeRefreshSuccess calls as outer.outer for render.
 */
class MeProfileSuccess<T> (private val thisActivity: BaseActivity, private val outer: MeRefreshSuccess<*>):Action1<ResponseWrapper<T>>{
    override  fun call(it:ResponseWrapper<T>){
        // Guests are sent to the re-login screen. HomeActivity stays open, and any other activity
        // is finished. Progress and refresh are stopped at the end, as for the other outcomes.
        if(it.is_guest())
        {
          if(it.message=="此账号已在其他设备登录"){
            Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
              setText(it.message)
              show()
            }
          }
          commonX.loginForwardActivity= thisActivity
          AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
          if(thisActivity !is HomeActivity)
            thisActivity.finish()
        }
  else if(it.status)
  {
    if(it.data==null) NLog.e("okhttp:data is null")
    NLog.e("okhttp_sucess","已成功解析data——"+it.data)
    // A reply that arrives after another activity has come to the front is stored nowhere and
    // rendered nowhere.
    if(commonX.currentActivity == thisActivity)
    {
      if(it.data!=null) {
        state.userProfileData =
                it.data!! as UserProfileData
        // The screen is drawn from state.meData, which MeRefreshSuccess stored before it sent this
        // request.
        outer.outer.outer.render(state.meData)
      }
    }
  }
  else
  {
    // A search in progress, or a set no_toast flag, suppresses this one toast and resets the flag.
    if(thisActivity is SuperSearchActivity&&thisActivity.isSearch||thisActivity!!.no_toast){
      thisActivity!!.no_toast=false
    }else{
      Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT).apply {
        setText(it.message)
        show()
      }
    }
  }
  // Runs after guest, success and failure alike.
  ProgressView.dismissProgress()
  MagicBus.post(ActionStopRefresh())
    // The swipe layout is reset only when the view with this id exists and is a
    // SwipeRefreshLayout.
    val mSwipeLayout=thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout
    mSwipeLayout?.isRefreshing=false


    }



}
