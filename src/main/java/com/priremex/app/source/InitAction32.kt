/*
 * Handles a parsed ResponseWrapper delivered to an RxJava Action1 by sorting it into three
 * outcomes. If is_guest is set, the user is sent to YuFaDanReLoginActivity. If status is true,
 * function runs with the data. Otherwise the message is shown and failFunction runs with the whole
 * wrapper. Both callbacks run only while commonX.currentActivity is still thisActivity, so a
 * response that arrives after the user has left the screen updates nothing. Whatever the outcome,
 * the progress dialog is dismissed, ActionStopRefresh is posted on MagicBus, and the screen's
 * swipe_refresh_layout, if it has one, stops spinning.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**

网络请求封装
 */
class InitAction32<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (T?) -> Unit,
    private val failFunction: (ResponseWrapper<T>) -> Unit
) : Action1<ResponseWrapper<T>> {

    /**
     * An expired login goes to re-login, and the progress dialog and refresh indicator below are
     * reset in that case too.
     */
    override fun call(t: ResponseWrapper<T>) {
        if (t.is_guest) {             //        登录信息过期
            ToastUtil.toast(t.message, thisActivity)
            // Recorded in shared commonX state before the re-login screen is started.
            commonX.loginForwardActivity=thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if(thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        }
        //        请求结束时候等逻辑
        else if (t.status) {
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity == thisActivity) {          //开始回调业务继承逻辑
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function(t.data)
            }
        } else {

//            超级搜索
            if (thisActivity is SuperSearchActivity && state.isSearch || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(t.message, thisActivity)
            }

            if (commonX.currentActivity == thisActivity) {
                failFunction(t)
            }
        }
        thisActivity.dismissProgressDialog()

        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false
        }
    }
}
