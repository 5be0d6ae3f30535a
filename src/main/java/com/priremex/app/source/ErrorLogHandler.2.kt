package com.priremex.app.source

import android.util.Log
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity

/*
 * Retrofit请求失败的处理方式
 *
 * thisActivity：Activity自己的实体类的this
 * isNeedHideErrorPage：成功后，是否要将错误页面消除
 * function：成功后，执行的方法
 * isShowToast：失败后是否需要土司（多数情况下都需要）
 * failFunction：失败后，执行的方法
 *
 * */
class ErrorLogHandler<T>(
    private val thisActivity: MagicBaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T) -> Unit,
    private val isShowToast: Boolean,
    private val failFunction: () -> Unit
) : Action1<Throwable> {
    override fun call(p0: Throwable?) {
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        if (p0!!.message != "当前界面已改变") {
            val errorMessage = if (p0.message == null) {
                thisActivity.getString(R.string.net_error)
            } else {
                p0.message!!
            }

            Log.e("11111111", errorMessage)
            if (isShowToast) {
                ToastUtil.toast(errorMessage, thisActivity)
            }
        }

        failFunction.invoke()
    }


}
