/*
 * Handles the getPddPromotion response and copies the promotion link for the user. Guest and
 * failure responses are handled as in CheckPddBaSuccessHandler. On success for the current
 * activity, the CommandData is stored on the PddCommodityActivity reached through owner.click. Its
 * mobile_short_url is placed into the pdd_link template, and the text goes to the clipboard and to
 * both state fields before a copy_success toast.
 */
package com.priremex.app.ui.pdd.activity

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class PddPromotionSuccessHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val owner: CheckPddBaSuccessHandler<*>
) : Action1<ResponseWrapper<T>?> {

    override fun call(wrapper: ResponseWrapper<T>?) {
        if (wrapper!!.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            commonX.loginForwardActivity = thisActivity
            AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java, arrayOf("action" to "logout"))
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
            return
        }
        if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            if (commonX.currentActivity === thisActivity && wrapper.data != null) {
                if (isNeedHideErrorPage)
                    thisActivity.hideErrorPage()

                val data = wrapper.data as CommandData
                owner.click.activity.commandData = data
                val commandData = owner.click.activity.commandData

                if (commandData != null) {
                    // replace substitutes every occurrence of the placeholder, case-sensitively
                    // since ignoreCase is false; a template without the placeholder is copied
                    // unchanged.
                    val pddLinkText = owner.click.activity.getString(R.string.pdd_link)
                        .replace("｛拼多多链接｝", commandData.mobile_short_url, false)
                    ClipboardManager(owner.click.activity).copyInClipboard(pddLinkText)
                    // Both state fields receive the same text that was just written to the
                    // clipboard.
                    state.clipText = pddLinkText
                    state.clipTextBySelf = pddLinkText
                    // This toast uses the ToastUtil from com.example.lib_base.util, not the
                    // com.game.rxhttp one imported above.
                    com.example.lib_base.util.ToastUtil.toast(
                        owner.click.activity.getString(R.string.copy_success),
                        owner.click.activity
                    )
                }
            }
        } else {
            ToastUtil.toast(wrapper.message, thisActivity)
            if (commonX.currentActivity === thisActivity) {

            }
        }
        // Runs after success and failure responses but not after the guest branch, which returned
        // early.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.swipe_container) as? SwipeRefreshLayout)?.isRefreshing = false
        thisActivity.dismissProgressDialog()
    }
}
