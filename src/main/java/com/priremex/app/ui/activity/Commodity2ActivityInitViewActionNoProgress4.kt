/*
 * Checks that commonX.currentActivity is still thisActivity and otherwise throws a Throwable whose
 * message the error actions recognise and keep silent about.
 */
package com.priremex.app.ui.activity

import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX

class Commodity2ActivityInitViewActionNoProgress4<T>(val thisActivity: MagicBaseActivity, val isNeedHideErrorPage: Boolean, val isShowToast: Boolean, val commodity2Activity: Commodity2Activity): Action1<ResponseWrapper<T>> {
    override fun call(it: ResponseWrapper<T>) {
        if (commonX.currentActivity == thisActivity) {

        } else {
            throw Throwable("当前界面已改变")
        }
    }
}
