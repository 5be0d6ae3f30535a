/*
 * Handles the profile response that RefreshActionHandler requests. When is_guest() is true, it
 * shows the message and opens YuFaDanReLoginActivity, with no extra. When status is true and the
 * activity is still current, it stores the UserProfileData and redraws the fragment. Otherwise it
 * shows the server message unless the message is being suppressed.
 */
package com.priremex.app.ui

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * refreshHandler is used only to reach the MeFragment that needs to be rendered.
 */
class RefreshSuccessAction<T>(
    private val thisActivity: BaseActivity,
    private val refreshHandler: RefreshActionHandler<*>
) : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest()) {
            ToastUtil.toast(wrapper.message, thisActivity)
            // The cast assumes that BaseActivity extends MagicBaseActivity.
            commonX.loginForwardActivity = thisActivity as MagicBaseActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>()
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            NLog.e("okhttp_sucess", "已成功解析data——" + wrapper.data)

            if (commonX.currentActivity == thisActivity) {
                // A null data value skips the store and the render.
                val meData = wrapper.data as UserProfileData?
                meData?.let {
                    state.userProfileData = it
                    // The fragment is rendered from state.meData. The new profile is read from
                    // state.userProfileData.
                    refreshHandler.fragment.render(state.meData)
                }
            }

        } else {

            // The toast is suppressed when a search is active on SuperSearchActivity or when
            // no_toast is set. no_toast is reset here, so it silences only one response.
            if ((thisActivity is SuperSearchActivity && state.isSearch())||thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                com.game.rxhttp.ToastUtil.toast(wrapper.message, thisActivity)
            }

            if (commonX.currentActivity == thisActivity) {
            }

        }
        // Runs on success, failure and the guest redirect, so the refresh spinner always stops.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.sr) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
