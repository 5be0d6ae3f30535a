/*
 * Handles the MeData response of a refresh and, when it succeeds, starts the profile request that
 * finishes the refresh. There are three cases. When is_guest() is true, it shows the message,
 * opens YuFaDanReLoginActivity with action "logout", and closes the screen. When status is true
 * and the activity is still current, it stores the data in state.meData, starts
 * fragment.api.getProfile() and hands that response to RefreshActivityCheck, RefreshSuccessAction
 * and RefreshErrorAction. Otherwise it redraws the fragment from the cached state.meData.
 */
package com.priremex.app.ui

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.MeData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import org.jetbrains.anko.startActivity
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * This is an RxJava 1 Action1 used as an onNext callback. The fragment property is public because
 * RefreshSuccessAction reads refreshHandler.fragment to render.
 */
class RefreshActionHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean = true,
    private val isShowToast: Boolean = true,
    val fragment: MeFragment
) :
    Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {
        if (wrapper.is_guest()) {
            ToastUtil.toast(wrapper.message, thisActivity)

            // The activity is saved in commonX.loginForwardActivity before the login screen opens.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays alive, and any other activity is finished.
            if (thisActivity !is HomeActivity) thisActivity.finish()
        } else if (wrapper.status) {
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // The UI is changed only if this activity is still the current one, so a late response
            // only stops the spinner.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                val meData = wrapper.data!! as MeData

                // state.meData is set before the profile request starts, so RefreshSuccessAction
                // can render it together with the new profile.
                state.meData = meData
                fragment.set_loading(false)
                val getProfile = fragment.api.getProfile()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(
                        RefreshActivityCheck(
                            fragment.activity as BaseActivity,
                            this
                        )
                    )
                    .subscribe(
                        RefreshSuccessAction(
                            fragment.activity as BaseActivity,
                            this
                        ),
                        RefreshErrorAction(fragment.activity as BaseActivity, this)
                    )
                // The subscription is added to the activity's subscriptionList.
                getProfile.addInList((fragment.activity as BaseActivity).subscriptionList)


            }
        } else {
            if (isShowToast) {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
                // When the call fails, the screen falls back to the meData that was last stored.
                fragment.render(state.meData)
            }
        }

        // This runs in every branch, even just after getProfile has started, so the spinner stops
        // before the profile arrives. Its success and error handlers then stop it again.
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.sr) as? SwipeRefreshLayout)?.isRefreshing = false
    }

}
