/*
 * Handles a ResponseWrapper for a BaseActivity screen with an if/else-if chain. A guest response
 * opens YuFaDanReLoginActivity. A successful response stores its data as CommandData in state and
 * hands it to functor. A failed response toasts the server message unless toasts are suppressed.
 * Because the guest check comes first, status is read only for non-guest responses, and a guest
 * response never reaches functor or the failure toast.
 */
package com.priremex.app.actions

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.SuperSearchActivity
import org.jetbrains.anko.startActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Desc:       命令回调
 */
class CopyShareTemplate5Response<T>(private val thisActivity: BaseActivity,
                                    private val isNeedHideErrorPage: Boolean, /*是否需要隐藏错误页面*/
                                    private val functor: (CommandData) -> Unit /*执行命令*/)
    : Action1<ResponseWrapper<out T>> {

    override fun call(wrapper: ResponseWrapper<out T>) {

        //游客状态，跳转重新登录
        if (wrapper.is_guest) {
            ToastUtil.toast(wrapper.message, thisActivity)
            // The screen is recorded in commonX before the re-login activity is started with the
            // logout action.
            commonX.loginForwardActivity = thisActivity
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // Guest session: every screen except HomeActivity is closed after re-login opens. This
            // path then goes on to the dialog and refresh cleanup at the end.
            if (thisActivity !is HomeActivity) {
                thisActivity.finish()
            }
        } else if (wrapper.status) { //处理成功
            if (wrapper.data == null) {
                NLog.e("okhttp:data is null")
            }
            // The data is applied only while this screen is still the current activity. A late
            // response for a screen the user has left changes neither state nor anything through
            // functor.
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage) {
                    thisActivity.hideErrorPage()
                }
                // The nullable cast lets a successful response with null data set
                // state.commandData to null, and data?.let then skips functor.
                val data = wrapper.data as CommandData?
                state.commandData = data
                data?.let(functor) //执行命令
            }
        } else {
            if ((thisActivity is SuperSearchActivity && state.isSearch) || thisActivity.no_toast) { //超级搜索没有结果不需要显示信息
                // no_toast is reset to false here, so one setting silences one failed response.
                // The SuperSearchActivity search case also passes through this reset.
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(wrapper.message, thisActivity)
            }
            if (commonX.currentActivity == thisActivity) {
            }
        }
        // The cleanup below runs after success, failure and the guest redirect.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        // findViewById gives null when the layout has no swipe_refresh_layout id. A view with that
        // id that is not a SwipeRefreshLayout is left alone.
        thisActivity.findViewById<View>(R.id.swipe_refresh_layout)?.let {
            if (it is SwipeRefreshLayout) {
                it.isRefreshing = false
            }
        }
    }
}
