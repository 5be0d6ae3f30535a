/*
 * Handles a failed load-more request. It broadcasts an HTTP error event, stops the swipe spinner
 * and pauses the adapter, then logs and may toast the message. It skips that last step when the
 * failure is the activity-changed message.
 */
package com.priremex.app.ui.pdd.fragment

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

internal class LoadMoreErrorAction<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val isShowToast: Boolean,
    private val loadMore : LoadMoreTask
) : Action1<Throwable> {
    override fun call(t: Throwable) {
        //需要做的其它事情一
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.swipeRefreshLayout) as? SwipeRefreshLayout)?.isRefreshing = false
        // These resets run before the message check, so they also happen for the activity-changed
        // failure.
        loadMore.fragment.superSearchRecyclerAdapter.pauseMore()

        //需要做的其它事情二
        if (t.message == "当前界面已改变") {/*当出现此异常时，说明页面出现了异常*/
            //页面都不存在了，不需要执行之后的任何代码
            return
        }else {
            // A null message falls back to the net_error string. The log always runs, but the
            // toast depends on isShowToast.
            val message = if (t.message == null) thisActivity.getString(R.string.net_error) else t.message!!
            Log.e("11111111",message)//保存错误日志
            if (isShowToast) ToastUtil.toast(message, thisActivity)
        }
    }
}
