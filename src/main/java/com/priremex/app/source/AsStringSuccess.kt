/*
 * Parses a raw JSON string into ResponseWrapper with Gson, then converts its data into the
 * caller's clazz with gFromJson. On a true status it passes the converted data to function;
 * otherwise it shows the message in a long snackbar and calls failFunction. Both callbacks run
 * only while thisActivity is still current, and the progress dialog is dismissed before parsing.
 */
package com.priremex.app.source

import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson

import rx.functions.Action1

import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.gFromJson

class AsStringSuccess<T>(val thisActivity: MagicBaseActivity,
                         val isNeedHideErrorPage: Boolean,
                         val function: (T?) -> Unit,
                         val failFunction: () -> Unit,
                         val clazz: Class<T>) : Action1<String> {
    override fun call(t: String) {
        thisActivity.dismissProgressDialog()
        // The wrapper is parsed with the raw class, so data is untyped here and is converted to
        // clazz separately below.
        val wrapper = Gson().fromJson(t, ResponseWrapper::class.java)
        if (wrapper.status) {
            // data is converted into clazz, the caller's T; without data a collection T gets an
            // empty list and any other T a blank object.
            val data: T = if (wrapper.data != null) wrapper.data!!.gFromJson(clazz)
            else {
                 if (Collection::class.java.isAssignableFrom(clazz)) emptyList<Any>() as T
                 else Any().gFromJson(clazz)
            }
            if (commonX.currentActivity == thisActivity) {
                if (isNeedHideErrorPage)
                    thisActivity.hideErrorPage()
                function(data)
            }
        } else {
            Snackbar.make(thisActivity.window.decorView, wrapper.message, Snackbar.LENGTH_LONG)
                    .setAction("确定", AsStringClickListener)
                    .show()
            if (commonX.currentActivity == thisActivity) failFunction()
        }

    }
}
