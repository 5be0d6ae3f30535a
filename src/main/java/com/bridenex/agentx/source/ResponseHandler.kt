/*
 * Routes a parsed ResponseWrapper to the caller's callbacks. Each public constructor fills its own
 * set of fields: the three-argument form sets function and failFunction and leaves baseFunction
 * null, while the BaseActivity form stores its real callbacks in baseFunction and
 * baseFailFunction. call picks the path by checking baseFunction, so a non-null baseFunction
 * always comes with a BaseActivity and a set baseFailFunction. Both paths end by dismissing
 * progress and stopping refresh, whatever the outcome.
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
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import com.priremex.app.source.ResponseWrapper

/**
 * Handles a parsed response. Guests are sent to re-login. Otherwise the success or failure
 * callback runs, but only while this activity is still current.
 * The BaseActivity form (with isShow) passes nullable data and the failed wrapper to its callbacks,
 * honours no_toast, and clears the progress and refresh after a guest response too.
 */
class ResponseHandler<T> private constructor(
    private val activity: MagicBaseActivity,
    val function: (T) -> Unit,
    private val failFunction: () -> Unit,
    private val baseFunction: ((T?) -> Any)?,
    private val isShow: Boolean,
    private val baseFailFunction: ((ResponseWrapper<T>) -> Unit)?
) : Action1<ResponseWrapper<out T>> {

    /**
     * Plain form: failFunction takes no arguments, no_toast is never consulted, and a failed
     * response always toasts its message.
     */
    constructor(activity: MagicBaseActivity, function: (T) -> Unit, failFunction: () -> Unit) :
            this(activity, function, failFunction, null, true, null)

    /**
     * Because baseFunction is non-null here, call always goes to callForBaseActivity, which passes
     * nullable data to function and the whole failed wrapper to failFunction.
     */
    constructor(thisActivity: BaseActivity, function: (T?) -> Any, isShow: Boolean, failFunction: (ResponseWrapper<T>) -> Unit) :
            this(thisActivity, { function(it) }, {}, function, isShow, failFunction)

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (baseFunction != null) {
            // Both casts hold because only the BaseActivity constructor sets baseFunction and
            // baseFailFunction.
            @Suppress("UNCHECKED_CAST")
            callForBaseActivity(wrapper as ResponseWrapper<T>, activity as BaseActivity, baseFunction, baseFailFunction!!)
            return
        }
        // A guest response also reaches the refresh-stop event and progress dismissal below.
        if( wrapper.is_guest){
            // Only the signed-in-elsewhere message is toasted; any other guest response logs out
            // without a message.
            if(wrapper.message.equals("此账号已在其他设备登录")) {
                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                    setText(wrapper.message)
                    show()
                }
            }
            commonX.loginForwardActivity = activity
            // Opens the re-login screen with action=logout; HomeActivity stays open, any other
            // activity is finished.
            AnkoInternals.internalStartActivity(activity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if(activity !is HomeActivity)activity.finish()
        }else{
            if (wrapper.status){

                //順利返回數據
                wrapper.data?:NLog.e("okhttp:data is null")
                NLog.e("okhttp_sucess","已成功解析data——${wrapper.data}")
                // The callback runs only if the user has not navigated away in the meantime.
                // A null data with status true is logged above and passed on.
                if(commonX.currentActivity == activity){
                    function(wrapper.data as T)
                }
            }else{
                // On this path every failure toasts the server message, but failFunction runs only
                // while activity is still current.
                Toast.makeText(activity, null, Toast.LENGTH_SHORT).apply {
                    setText(wrapper.message)
                    show()
                }
                if(commonX.currentActivity == activity){
                    failFunction()
                }
            }
        }
        // Cleanup runs for every outcome, guest included; each as? cast skips a layout id that is
        // absent or not a SwipeRefreshLayout in this activity.
        MagicBus.post(ActionStopRefresh())

        (activity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.apply {
            isRefreshing = false
        }
        // 停止刷新
        (activity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.let {
            it.isRefreshing = false // 关闭刷新
        }
        ProgressView.dismissProgress()
    }

    /**
     * BaseActivity path: same guest and success handling, but data reaches function as nullable
     * and the failure toast depends on no_toast, search mode and isShow.
     */
    private fun callForBaseActivity(wrapper: ResponseWrapper<T>, thisActivity: BaseActivity, function: (T?) -> Any, failFunction: (ResponseWrapper<T>) -> Unit) {
        if (wrapper.is_guest) {
            if (wrapper.message == "此账号已在其他设备登录") {//被顶下去
                thisActivity.toast(wrapper.message)
            }

            //启动YuFaDanReLoginActivity重新登录
            commonX.loginForwardActivity = thisActivity

            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            //退出HomeActivity之外的Activity
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else {
            if (wrapper.status) {
                if (wrapper.data == null) NLog.e("okhttp:data is null")

                NLog.e("okhttp_sucess", "已成功解析data——${wrapper.data}")

                //仅当发起请求的界面仍在前台时回调
                if (commonX.currentActivity == thisActivity) {
                    function(wrapper.data)
                }
            } else {

                // A match silences this one failure and clears no_toast, even when the
                // SuperSearchActivity check matched. Example: no_toast true gives no toast now;
                // the next failure toasts if isShow is true.
                if ((thisActivity is SuperSearchActivity && thisActivity.isSearch) || thisActivity.no_toast) {
                    thisActivity.no_toast = false
                } else if (isShow) {
                    thisActivity.toast(wrapper.message)
                }
                //仅当发起请求的界面仍在前台时回调
                if (commonX.currentActivity == thisActivity) {
                    failFunction(wrapper)
                }
            }
        }


        //结束一切函数
        ProgressView.dismissProgress()
        // Only the recycler_product_detail_sns layout is reset here; recyler_task_day is reset
        // only on the plain path.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.recycler_product_detail_sns) as? SwipeRefreshLayout)?.isRefreshing =
                false
    }
}
