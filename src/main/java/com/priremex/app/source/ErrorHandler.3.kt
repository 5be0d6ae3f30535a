package com.priremex.app.source

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.MagicBus.MagicBus

/*
 * Retrofit请求失败的处理方式
 *
 * thisActivity：Activity自己的实体类的this
 * isNeedHideErrorPage：成功后，是否要将错误页面消除
 * function：成功后，执行的方法
 * failFunction：失败后，执行的方法（一般情况下都不需要）
 *
 * */
class ErrorHandler<T>(
    private val thisActivity: BaseActivity,
    private val isNeedHideErrorPage: Boolean,
    private val function: (data: T) -> Unit,
    private val failFunction: (e: Throwable) -> Unit
) : Action1<Throwable> {
    override fun call(p0: Throwable?) {
        thisActivity.dismissProgressDialog()
        MagicBus.post(ActionStopRefresh())
        if (p0!!.message != "当前界面已改变") {
            val errorMessage = if (p0.message == null) {
                thisActivity.getString(R.string.net_error)
            } else {
                p0.message!!
            }

            ToastUtil.toast(errorMessage, thisActivity)
        }
        (thisActivity.findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }


}
