/*
 * Parses a raw JSON string into a ResponseWrapper. On a true status it converts the data to the
 * runtime class of defaultValue with gFromJson and passes it to successFunction. On a false status
 * it toasts the server message instead.
 */
package com.bridenex.agentx.source

import com.google.gson.Gson
import rx.functions.Action1
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.wiget.dialog.toast
import sen.yuan.magic.magic_core.xFunctor.gFromJson
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import java.util.ArrayList
import java.util.Collection
import com.priremex.app.source.ResponseWrapper

/**
 * defaultValue supplies the target class and the collection check; it is never itself passed to
 * successFunction.
 */
class InitKt22<T>(val defaultValue: T, val successFunction: (t: T?) -> Unit) : Action1<String> {
    override fun call(t: String?) {
        ProgressView.dismissProgress()
        NLog.e("okhttp_success", t)
        // Gson gets only the raw class here, so the element type T is not applied; gFromJson
        // converts data below.
        var mResult = Gson().fromJson(t, ResponseWrapper::class.java) as ResponseWrapper<T>
        if (mResult.status) {
            val dataJson: T
            // Used only when data is null: collection results get an empty ArrayList, others an
            // empty string.
            dataJson = if (defaultValue is Collection<*>) ArrayList<T>() as T  //返回值为集合的情况，数据为空时，会导致代码异常，此处进行特殊处理
            else {
                "" as T
            }
            val temp: T = if (mResult.data == null) dataJson else mResult.data!!

            // defaultValue must be non-null, or the assertion throws before conversion.
            val t1 = temp!!.gFromJson(defaultValue!!::class.java)
            NLog.e("okhttp_sucess", "已成功解析data——" + t1)
            successFunction(t1)
        } else {
            // The progress dialog was already dismissed at the start of call; successFunction is
            // not invoked on this path.
            toast(mResult.message)
            ProgressView.dismissProgress()
        }
    }
}
