package com.bridenex.agentx.source

import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ResponseHandlerAlt<T>(private val thisActivity: MagicBaseActivity,
                            private val function: (T) -> Unit,
                            private val failFunction: () -> Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>?) {
        // Guest session: re-login opens with action=logout and this screen closes unless it is
        // HomeActivity; the early return skips the cleanup below.
        if (wrapper!!.is_guest()) {
            // Only this exact message is toasted; other guest responses switch silently.
            if (wrapper.message == "此账号已在其他设备登录") {
                val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
                toast.setText(wrapper.message)
                toast.show()
            }
            thisActivity.apply {
                commonX.setLoginForwardActivity(thisActivity)
                startActivity<YuFaDanReLoginActivity>("action" to "logout")

                if (this !is HomeActivity) {
                    finish()
                }
            }
            return
        } else if (wrapper.status!!) {
            if (wrapper.data==null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")
            // Runs only if this screen is still current; null data, already logged above, throws
            // at !!.
            if (commonX.getCurrentActivity() == thisActivity) function(wrapper.data!!)
        } else {
            val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
            toast.setText(wrapper.message)
            toast.show()
            // The server message is toasted even when the screen changed; only failFunction is
            // gated.
            if (commonX.getCurrentActivity() == thisActivity) failFunction()
        }
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
    }
}
