/*
 * Applies one article response on the main thread. A guest response sends the user to the relogin
 * screen and returns early. A true status appends the page to the fragment's list, advances its
 * cursor and toggles the empty view, while a false status toasts the server message. Both
 * non-guest paths end by posting stop-refresh and clearing the spinner and progress.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bridenex.agentx.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.ArticleData
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class Articles2ResultAction<T>(private val thisActivity: MagicBaseActivity, private val outer: Articles2LoadFunction) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>?) {

        // A guest response opens the relogin screen with action logout, and stops the spinner and
        // progress before its early return.
        if (t!!.is_guest) {
            // Only the logged-in-elsewhere message is toasted; other guest responses redirect
            // without a toast.
            if (t.message == "此账号已在其他设备登录") {
                thisActivity.toast(t.message)

            }

            // Stores this activity in commonX before the relogin screen opens.
            commonX.loginForwardActivity = thisActivity

            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays alive under the relogin screen; any other activity is finished.
            if (thisActivity !is HomeActivity) thisActivity.finish()
            MagicBus.post(ActionStopRefresh())
            ProgressView.dismissProgress()
            return
        }

        if (t.status) {
            // Null data is only logged; the list is left unchanged, and the refresh still stops
            // below.
            if (t.data == null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
            //仅当前界面仍为此页面时更新列表
            if (commonX.currentActivity == thisActivity && t.data != null) {
                // When status is true and data is non-null, it must be an ArticleData here, or
                // this throws.
                t.data!!.apply {
                    val tools = this as ArticleData
                    // The cursor is updated for the next load and the items are appended, so pages
                    // build up in the list.
                    outer.fragment.next=tools.next
                    outer.fragment.bussinessList.addAll(tools.items)
                    outer.fragment.bussinessAdapter?.notifyDataSetChanged()
                    if(outer.fragment.bussinessList.size==0){
                        // Stretches the empty view from its top in the window to the screen
                        // bottom: a top y of 400 on a 1920-pixel screen gives a height of 1520.
                        val array1= IntArray(2)
                        outer.fragment.view!!.findViewById<View>(R.id.empty_view).getLocationInWindow(array1)
                        val x=array1[0]
                        val y=array1[1]
                        outer.fragment.view!!.findViewById<View>(R.id.empty_view).layoutParams?.height=commonX.screenHeight - y


                        outer.fragment.view!!.findViewById<View>(R.id.empty_view).visibility = View.VISIBLE
                    }else{
                        outer.fragment.view!!.findViewById<View>(R.id.empty_view).visibility = View.GONE
                    }
                }
            }
        } else {
                thisActivity.toast(t.message)
            if (commonX.currentActivity == thisActivity) {
            }
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(com.priremex.app.R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()


    }
}
