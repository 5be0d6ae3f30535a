/*
 * Handles a parsed ResponseWrapper as an RxJava Action1 and picks one of three outcomes. A guest
 * response sends the user to the re-login screen unless isSearch is set. A successful one passes
 * data to function. Any other shows the message and passes the whole wrapper to failFunction.
 * After any outcome it closes the progress dialog, posts ActionStopRefresh and stops the list's
 * refresh spinner.
 */
package com.priremex.app.source

import android.app.Activity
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

class ResponseCallback41<T>(private val thisActivity: BaseActivity,
                          private val isSearch: Boolean,
                          private val isNeedHideErrorPage: Boolean,
                          private val function: (T?) -> Unit,
                          private val failFunction: (ResponseWrapper<T>) -> Unit ,
                          private val errorFunction: (ResponseWrapper<T>) -> Unit) : Action1<ResponseWrapper<T>> {


    override fun call(t: ResponseWrapper<T>) {
        // is_guest is compared with true, so a null flag counts as not a guest. With isSearch
        // true, a guest response falls through to the status check instead of forcing a logout.
        if (t.is_guest ==true&&!isSearch){
            ToastUtil.toast(t.message,thisActivity)
            // Stores this activity in commonX before opening the re-login screen with action set
            // to logout.
            commonX.loginForwardActivity=thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays alive under the login screen; any other activity is finished.
            if (thisActivity !is HomeActivity){
                thisActivity.finish()
            }
        } else if (t.status) {
            // Null data is only logged; function is still called and receives null.
            if (t.data == null) {
                NLog.e("okhttp:data is null")
            }
            // Results go out only while this activity is still the current one, so a response that
            // arrives after the user has left is dropped without any callback.
            if (commonX.currentActivity==(thisActivity as Activity)){
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                function.invoke(t.data)
            }

        } else {
            // A set no_toast flag skips exactly one toast and is cleared here, so the next failure
            // shows its message again.
            if ((thisActivity is SuperSearchActivity && state.isSearch ) ||thisActivity.no_toast){
                thisActivity.no_toast=false
            }else {
                ToastUtil.toast(t.message, thisActivity)
            }
            if (commonX.currentActivity==(thisActivity as Activity)){
                // Receives the whole wrapper, so the caller can read status and message itself.
                failFunction.invoke(t)
            }

        }
        // These cleanup steps run on all three paths, including the guest path where the activity
        // may already be finishing.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity as Activity).findViewById<View>(R.id.list_refreshLayout)?.apply {
            (this as? SwipeRefreshLayout)?.isRefreshing=false
        }
    }


}
