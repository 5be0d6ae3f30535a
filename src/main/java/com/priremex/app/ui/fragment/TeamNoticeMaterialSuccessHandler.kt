/*
 * Success step for the material request made from NoticesFragment. It shares the screen-changed
 * check, done through commonX.getCurrentActivity(), with TeamNoticeMaterialGuard and uses the same
 * cleanup as TeamNoticeMaterialErrorHandler. A successful material reaches
 * RecommendProductDetailActivity only through state.commonProductData; RecommandMaterialFragment
 * reads its contents from there. Guests are sent to re-login, and failures end in toasts.
 */
package com.priremex.app.ui.fragment

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.Material
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.activity.RecommendProductDetailActivity
import com.priremex.app.ui.activity.SuperSearchActivity

import org.jetbrains.anko.startActivity

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Handles a material response. A guest goes to re-login, success opens the detail screen, and
 * failure shows toasts.
 */
class TeamNoticeMaterialSuccessHandler<T : Any>(private val thisActivity: BaseActivity, private val isNeedHideErrorPage :Boolean , private val fragment: NoticesFragment, homeFragment: NoticesFragment) :
    Action1<ResponseWrapper<T?>> {
    /**
     * is_guest is tested before status, so a guest response never counts as a success or a
     * failure.
     */
    override fun call(t: ResponseWrapper<T?>) {
        // The guest path returns early, so the final dialog and refresh cleanup is skipped.
        if(t.is_guest) {
            ToastUtil.toast(t.message,thisActivity)
            commonX.setLoginForwardActivity(thisActivity)
            thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
            // HomeActivity stays open; any other screen is finished once re-login starts.
            if(thisActivity !is HomeActivity){
                thisActivity.finish()
            }
            return
        }
        if (t.status) {
            // A status-true response with null data is only logged; the let below then does
            // nothing, and only the final cleanup runs.
            if( t!!.data == null){
                NLog.e("okhttp:data is null")
            }
            // If the user has already left this screen, the success is dropped, but the dialog and
            // spinner cleanup below still runs.
            if (commonX.getCurrentActivity() == thisActivity) {
                if(isNeedHideErrorPage) thisActivity.hideErrorPage()
                t.data?.let{
                    // The cast assumes T is Material; any other payload throws ClassCastException.
                    val dto = it as Material
                    state.commonProductData = dto.material
                    // No product_id is passed; the item goes only through state.commonProductData
                    // plus a fixed "act" extra.
                    fragment.requireActivity().startActivity<RecommendProductDetailActivity>("act" to "素材")

                }
            }
        } else {
            // no_toast is one-shot: resetting it suppresses only this failure's server toast.
            if ((thisActivity is SuperSearchActivity && state.isSearch()) || thisActivity.no_toast) {
                thisActivity.no_toast = false
            } else {
                ToastUtil.toast(t.message,thisActivity)
            }

            // This hard-coded toast shows only while this activity is in front.
            if (commonX.getCurrentActivity() == thisActivity) {
                // This toast uses the lib_base ToastUtil and the fragment's activity, so it can
                // appear right after the server toast above.
                com.example.lib_base.util.ToastUtil.toast("素材搜索失败",fragment.requireActivity())
            }

        }

        // This cleanup runs after both success and failure.
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        (thisActivity.findViewById<View>(R.id.refreshHome) as? SwipeRefreshLayout)?.setRefreshing(false)
    }
}
