/*
 * Dispatches a parsed ResponseWrapper: a guest response sends the user to YuFaDanReLoginActivity,
 * a true status hands data to function, and a false status may toast the server message and calls
 * failFunction. The callbacks fire only while thisActivity is current, and every branch ends by
 * clearing the progress dialog and refresh indicators.
 */
package com.bridenex.agentx.source

import android.view.View
import android.widget.Toast
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt210<T>(
        private val thisActivity: BaseActivity,
        private val function: (T) -> Unit,
        private val failFunction: (ResponseWrapper<out T>?) -> Unit
): Action1<ResponseWrapper<out T>> {
    override fun call(it: ResponseWrapper<out T>?) {
        if (it!!.is_guest) {
            if (it.message == "此账号已在其他设备登录")
                Toast.makeText(thisActivity, it.message, Toast.LENGTH_SHORT).show()
            // The requesting activity is stored as the login forward target before the relogin
            // screen opens with action=logout; only a HomeActivity is kept open.
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else if (it.status) {
            if (it.data == null)
                NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——" + it.data)
            if (commonX.getCurrentActivity() == thisActivity) {
                // Null data was only logged above, so function may still receive null through this
                // unchecked cast.
                function.invoke(it.data as T)
            }
        } else {
            // no_toast mutes a single failure toast: with no_toast true on a plain activity
            // nothing shows and the flag is reset, so the next failure toasts.
            if ((thisActivity !is SuperSearchActivity || !thisActivity.isSearch) && !thisActivity.no_toast) {
                Toast.makeText(thisActivity, it.message, Toast.LENGTH_SHORT).show()
            } else {
                thisActivity.no_toast = false
            }
            if (commonX.getCurrentActivity() == thisActivity) {
                failFunction.invoke(it)
            }
        }
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
    }
}
