/*
 * This is the same screen check, but typed to BaseActivity. When activity is not
 * commonX.currentActivity, it logs both activities and throws the fixed screen-change message.
 */
package com.priremex.app.source

import android.util.Log
import com.priremex.app.base.BaseActivity
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class InitKt74<T>(private val activity: BaseActivity, private val function: (T) -> Unit, private val failFunction: (T) -> Unit) : Action1<ResponseWrapper<out T>> {

    override fun call(it: ResponseWrapper<out T>) {
        if (commonX.currentActivity == activity) {

        } else {
            // Both values are logged so that the mismatch between the current and expected
            // activity can be compared.
            Log.e("currentActivity","${commonX.currentActivity}")
            Log.e("thisActivity",activity.toString())
            throw Throwable("当前界面已改变")
        }
    }
}
