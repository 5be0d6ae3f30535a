/*
 * Rx action that checks, on each emission, that the activity captured at construction is still
 * commonX.currentActivity, and throws a Throwable when it is not; it reads nothing from the
 * response.
 */
package com.priremex.app.ui.fragment

import com.priremex.app.base.BaseActivity
import com.priremex.app.source.ResponseWrapper
import rx.functions.Action1
import sen.yuan.magic.magic_core.commonX

class ShareActivityCheck<T:Any?>(val thisActivity:BaseActivity, val isNeedHideErrorPage:Boolean,
                                         val fragment:FriendFragment, fragment1: FriendFragment
) : Action1<ResponseWrapper<out T?>?>

    {
        override fun call(t: ResponseWrapper<out T?>?) {
            if (commonX.currentActivity != thisActivity)
                throw Throwable("当前界面已改变")
        }
        }
