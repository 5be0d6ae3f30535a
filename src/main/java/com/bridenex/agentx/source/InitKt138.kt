/*
 * Handles a parsed ResponseWrapper for a BaseActivity: guest responses redirect to
 * YuFaDanReLoginActivity with action logout, status true passes data to function, and failures
 * pass the whole wrapper to failFunction. Callbacks fire only while commonX reports thisActivity
 * as current, and each of the three outcomes then dismisses progress, posts ActionStopRefresh and
 * stops the SwipeRefreshLayout with id recycler_product_detail_sns if the layout has one.
 */
package com.bridenex.agentx.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.actions.ActionStopRefresh
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import com.priremex.app.source.ResponseWrapper

class InitKt138<in T> (private val thisActivity: BaseActivity,private val function:(T?) ->Unit,private val failFunction:(ResponseWrapper<@kotlin.UnsafeVariance T>?) ->Unit):Action1<ResponseWrapper<@kotlin.UnsafeVariance T>>{
    override fun call(t: ResponseWrapper<@UnsafeVariance T>?) {
        if (t!!.is_guest){
            if (t.message == "此账号已在其他设备登录") thisActivity.toast(t.message.toString())
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (t.status) {
            if (t.data==null) NLog.e("okhttp:data is null")
            NLog.e("okhttp_sucess", "已成功解析data——${t.data}")
            if (commonX.getCurrentActivity() == thisActivity) function(t.data)
        } else {
            // The toast is skipped when a SuperSearchActivity reports isSearch() or no_toast is
            // set, and no_toast ends false either way, so it silences one failure: with no_toast
            // true this toast is skipped, and the next failure toasts again.
            if ((thisActivity is SuperSearchActivity&&thisActivity.isSearch()) || thisActivity.no_toast) thisActivity.no_toast = false
            else thisActivity.toast(t.message.toString())
            if (commonX.getCurrentActivity() == thisActivity) failFunction(t)
        }
        // Runs for success and failure, and for the guest redirect too.
        ProgressView.dismissProgress()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
