/*
 * Runs in `doOnNext` before the Reload success action. If the owning activity is no longer the
 * current one, it throws the marker message. RxJava sends that to `ArticlesReloadError`, and the
 * success action never runs.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

internal class ArticlesReloadCheck<T>(private val activity: MagicBaseActivity, private val isNeedHideErrorPage: Boolean, private val isShowToast: Boolean, private val parent: ArticlesReload) : Action1<ResponseWrapper<out T>> {
    override fun call(wrapper: ResponseWrapper<out T>) {
        // 界面已切换则中断后续处理
        if (commonX.currentActivity != activity) {
            throw Throwable("当前界面已改变")
        }
    }
}
