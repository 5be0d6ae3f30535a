/*
 * Handles a parsed response for one BaseActivity according to its flags. A guest response shows
 * its message, stores the activity in commonX.loginForwardActivity and opens
 * YuFaDanReLoginActivity with action=logout. A successful response hands its data to function, and
 * a failed one goes to failFunction, each only while the activity is still current in commonX. All
 * three branches end the same way: the progress dialog closes, ActionStopRefresh is posted and the
 * swipe_container spinner stops.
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
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class InitKt485<T> constructor(private val thisActivity: BaseActivity,
                               private val isNeedHideErrorPage:Boolean,
                               private val function:Function1<T,Unit>,
                               private val failFunction:Function1<ResponseWrapper<T>,Unit>) : Action1<ResponseWrapper<T>> {


        override fun call(it: ResponseWrapper<T>) {
            if(it.is_guest){
                ToastUtil.toast(it.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
                // HomeActivity stays open behind the re-login screen; any other activity is
                // finished.
                if(thisActivity !is HomeActivity)thisActivity.finish()
            } else if (it.status) {
                // A null data is only logged and is still passed on through the unchecked cast to
                // T.
                if(it.data==null) NLog.e("okhttp:data is null")
                if (commonX.currentActivity == thisActivity){
                    if(isNeedHideErrorPage)thisActivity.hideErrorPage()
                    function(it.data as T)
                }
            } else {
                // Because && binds tighter than ||, no_toast on its own is enough to skip the
                // toast; resetting it means it suppresses only this one failure.
                if (thisActivity is SuperSearchActivity && (state.isSearch()) || thisActivity.no_toast){
                    thisActivity.no_toast = false
                }else{
                    ToastUtil.toast(it.message, thisActivity)
                }
                if (commonX.currentActivity == thisActivity)failFunction(it)
            }
            thisActivity.dismissProgressDialog()
            MagicBus.post(ActionStopRefresh())
            ((thisActivity as Activity).findViewById<View?>(R.id.swipe_container) as? SwipeRefreshLayout)?.isRefreshing=false
        }

}
