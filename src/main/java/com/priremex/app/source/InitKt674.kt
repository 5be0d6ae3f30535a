/*
 * Handles a ResponseWrapper in three ordered branches. A guest reply sends the user to the login
 * screen, a true status delivers the data, and anything else toasts the message and fails. Both
 * callbacks are gated on thisActivity still being commonX.currentActivity, so late replies do not
 * update a screen the user has left. The refresh indicator and the progress dialog are cleared
 * afterwards in every case.
 */
package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt674<T:Any?>(private val thisActivity:MagicBaseActivity
                                     , private val isNeedHideErrorPage:Boolean
                                     , private val function:(T)->Unit
                                     , private val failFunction:()->Unit) : Action1<ResponseWrapper<out T>> {
    override fun call(t: ResponseWrapper<out T>) {
        when{
            // The guest check comes first, so it wins over a true status.
            t.is_guest -> {
                ToastUtil.toast(t.message, thisActivity)
                commonX.setLoginForwardActivity(thisActivity)
                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))

                // HomeActivity is kept alive behind the login screen, and every other activity is
                // closed.
                if (thisActivity !is HomeActivity){
                    thisActivity.finish()
                }
            }
            t.status -> {
                // A missing payload is logged but still counts as success.
                if (t.data == null){
                    NLog.e("okhttp:data is null")
                }
                if (commonX.currentActivity == thisActivity){
                    if (isNeedHideErrorPage)
                        thisActivity.hideErrorPage()
                    function(t.data as T)
                }
            }
            else -> {
                ToastUtil.toast(t.message, thisActivity)
                if (commonX.currentActivity == thisActivity){
                    failFunction()
                }
            }
        }
        // This runs after every branch, even the redirect. The safe cast simply skips layouts
        // without R.id.swipe_refresh.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }
}
