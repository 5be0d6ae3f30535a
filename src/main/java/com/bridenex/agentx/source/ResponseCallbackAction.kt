/*
 * Routes one parsed response into one of three outcomes after hiding the progress dialog: a guest
 * response opens the re-login screen, a successful one hands its data to function, and any other
 * response toasts the server message and runs failFunction.
 */
package com.bridenex.agentx.source

import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class ResponseCallbackAction<T>(private val thisActivity: MagicBaseActivity, private val function: (T?) -> Unit,
                                private val failFunction: () -> Unit,
                                private val errorFunction: () -> Unit) : Action1<ResponseWrapper<T>> {
    override fun call(t: ResponseWrapper<T>) {
        ProgressView.dismissProgress()
        if (t.is_guest()) {
            // Only this other-device message is toasted; any other guest response goes to re-login
            // silently.
            if (t.message == "此账号已在其他设备登录"){
                thisActivity.toast(t.message)
            }
            // The activity is stored as the login forward target before re-login opens with action
            // logout; HomeActivity stays open, and any other activity is finished.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if (t.message == "没有找到对应的商品" || t.status) {
            //获取数据成功后的函数回调
            if (t?.data == null){
                NLog.e("okhttp:data is null")
            }
            // Null data is only logged and still passed on; the not-found message also lands here
            // even when status is false.
            function(t?.data)
        } else {
            thisActivity.toast(t.message)
            ProgressView.dismissProgress()
            failFunction()
        }
    }
}
