/*
 * Rx success callback for the share-template request, branching on the response wrapper. A guest
 * response sends the user to login and closes the screen unless it is HomeActivity. A successful
 * response copies the product's sns_template, first swapping placeholders through
 * copyShareTemplate when the template holds any. Any other response only toasts its message. Every
 * branch ends by posting ActionStopRefresh, stopping the swipe refresh and closing the progress
 * dialog.
 */
package com.priremex.app.ui.adapter

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.actions.checkTaobaoAuth
import com.priremex.app.actions.copyShareTemplate
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareTemplateSuccessAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,//需要隐藏错误提示页面
    private val baseActivity: BaseActivity,
    private val outer: SetDataLambda5
) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        when {
            // The guest check comes first, so a guest response never reaches the success branch,
            // even when status is true.
            wrapper.is_guest() -> {
                //游客状态
                ToastUtil.toast(wrapper.message, thisActivity)
                commonX.loginForwardActivity = thisActivity
                //跳转-App登录页
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                //如果是HomeActivity不退出，其他退出当前activity
                if (thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
            }

            wrapper.status -> {
                if (wrapper.data == null) NLog.e("okhttp:data is null")
                // All UI work is skipped if the user left this screen while the request ran.
                if (commonX.currentActivity == thisActivity) {
                    //重要：隐藏错误提示页面
                    if (isNeedHideErrorPage) thisActivity.hideErrorPage()
                    // Read as ShareTemplateData whatever T is; it stays null when the response
                    // carried no data.
                    val data = wrapper.data as APIs.ShareTemplateData?
                    val sns_template = outer.data.sns_template.apply {
                        // Any one of the four placeholders routes to the authorized copy; if data
                        // is null or checkTaobaoAuth returns false, nothing is copied and no toast
                        // appears.
                        if (contains("{口令地址}") || contains("{购买方式}") ||
                            contains("{淘口令}") || contains("{通配淘口令}")
                        ) {
                            //模板中含有占位符，需淘宝授权后替换再复制
                            if (data != null && checkTaobaoAuth(baseActivity, state.userProfileData)) {
                                copyShareTemplate(
                                    baseActivity,
                                    this,
                                    state.commonProductData,
                                    data
                                )
                            }
                        } else {
                            //直接复制文案模板即可
                            ClipboardManager(baseActivity).copyInClipboard(this)
                            // With no placeholders, the raw template is copied as is and stored in
                            // both clip fields of state.
                            state.clipTextBySelf = this
                            state.clipText = this
                            com.example.lib_base.util.ToastUtil.toast(
                                baseActivity.getString(R.string.copy_success),
                                outer.applyView.context
                            )
                        }
                    }
                }
            }
            else -> {
                // A failed response shows the server's message and changes nothing else before the
                // shared cleanup.
                ToastUtil.toast(wrapper.message, thisActivity)
                if (commonX.currentActivity == thisActivity) {
                }
            }
        }
        // Runs after the guest, success and error branches, stopping refresh indicators and the
        // progress dialog.
        MagicBus.post(ActionStopRefresh())
        thisActivity.findViewById<View>(R.id.swipeRefresh)?.let {
            (it as? SwipeRefreshLayout)?.isRefreshing = false
        }
        thisActivity.dismissProgressDialog()
    }
}
