package com.bridenex.agentx.ui.activity

import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.priremex.app.R
import com.bridenex.agentx.actions.ActionHttpError

import rx.functions.Action1

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * 网络请求失败的处理
 */
class RefreshErrorAction<T> internal constructor(private val thisActivity: MagicBaseActivity<*>, private val owner: ShareSettingRefresh) : Action1<Throwable> {
    override fun call(throwable: Throwable) {
        // Posted before any UI work, so listeners hear of every failure, even the "当前界面已改变" case
        // that shows no toast.
        MagicBus.post(ActionHttpError())
        (thisActivity.findViewById<View>(R.id.recyler_task_day) as? SwipeRefreshLayout)?.isRefreshing = false
        ProgressView.dismissProgress()
        // "当前界面已改变" shows no toast but is still logged below.
        if (throwable.message != "当前界面已改变") {
            if (throwable.message!!.contains("Unable to resolve host")) {
                toast("网络不顺畅，请稍后重试")
                // Host-resolution failures return here and so skip the NLog line.
                return
            } else {
                when (throwable.message) {
                    "Unable to resolve host \"api.service.example\": No address associated with hostname" -> toast("网络不顺畅，请稍后重试")
                    "当前界面已改变" -> {
                    }
                    else -> {
                        toast("网络不顺畅，请稍后重试")
                        Log.e("网络故障", throwable.message)
                    }
                }
            }
        }
        NLog.e("okhttp_big_error", throwable.message + "——原因：" + throwable.cause)
    }

    private fun toast(message: String) {
        val toast = Toast.makeText(thisActivity, null, Toast.LENGTH_SHORT)
        toast.setText(message)
        toast.show()
    }
}
