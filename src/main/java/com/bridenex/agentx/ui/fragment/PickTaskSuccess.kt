/*
 * Interprets the server's reply to a task pick. Guest replies open the re-login screen with action
 * "logout". Successful ones show TaskResultDialog(true) and reload the fragment through its
 * refresh callback. Failed ones may toast the message before showing TaskResultDialog(false) and
 * reloading. In every branch, the progress dialog is closed, ActionStopRefresh is posted and the
 * refresh indicator is cleared.
 */
package com.bridenex.agentx.ui.fragment

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import com.priremex.app.ui.widget.TaskResultDialog
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

internal class PickTaskSuccess<T>(private val thisActivity: BaseActivity, private val isShow: Boolean, private val owner: PickTaskHandler, owner2: PickTaskHandler) : Action1<ResponseWrapper<T>> {
    override fun call(v: ResponseWrapper<T>) {

        // A guest response sends the user to re-login and then reaches the progress and refresh
        // cleanup at the end.
        if (v.is_guest()) {


            // Only this exact message is toasted; other guest replies go straight to re-login.
            if (v.message == "此账号已在其他设备登录") {
                thisActivity.toast(v.message)
            }
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // A HomeActivity is kept alive behind the login screen, and any other activity is
            // closed.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else if (v.status) {
            if (v.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${v.data}")
            // Skipped once the user has moved to another activity. When it runs, the fragment must
            // still be attached, since fragmentManager is forced with !!.
            if (commonX.currentActivity == thisActivity) {
                TaskResultDialog(true).show(owner.fragment.fragmentManager!!, "")
                owner.fragment.refresh.invoke()
            }
        } else {
            // Grouped as (SuperSearchActivity that is searching) || no_toast. no_toast is cleared
            // in both cases, so it suppresses one message only.
            if (thisActivity is SuperSearchActivity && thisActivity.isSearch() || thisActivity.no_toast) {
                //搜索页面不显示toast
                thisActivity.no_toast = false
            } else if (isShow) {
                thisActivity.toast(v.message)
            }
            if (commonX.currentActivity == thisActivity) {
                TaskResultDialog(false).show(owner.fragment.fragmentManager!!, "")
                owner.fragment.refresh.invoke()
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
