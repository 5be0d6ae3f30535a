/*
 * Handles a successful response after dismissing the progress dialog. A guest response starts
 * re-login. A false status toasts and runs failFunction. Otherwise the data goes to function, with
 * no check that this activity is still the current one.
 */
package com.priremex.app.source

import com.game.rxhttp.ToastUtil
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 请求成功时的回调：游客跳转重新登录，否则按状态执行成功或失败回调
 */
class InitKt347<T>(private val thisActivity: MagicBaseActivity,
                   private val function: (data: T?) -> Unit,
                   private val failFunction: () -> Unit,
                   private val errorFunction: () -> Unit
) : Action1<ResponseWrapper<out T>>{

    override fun call(wrapper: ResponseWrapper<out T>) {
        thisActivity.dismissProgressDialog()
        // For a guest, the forward activity is recorded and YuFaDanReLoginActivity opens with
        // action=logout.
        if (wrapper.is_guest()) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open, and any other activity finishes after starting re-login.
            if (thisActivity !is HomeActivity)
                thisActivity.finish()
        } else {
            //返回该消息时不以错误信息处理
            if (wrapper.message != "没有找到对应的商品" && !wrapper.status) {
                ToastUtil.toast(wrapper.message, thisActivity)
                failFunction.invoke()
            } else {
                if(wrapper.data==null)
                    NLog.e("okhttp:data is null");
                // Reached when status is true, or when status is false with the excluded message.
                // In both cases data may be null.
                function.invoke(wrapper.data)
            }
        }
    }
}
