/*
 * Extension functions for activities and fragments that fill a share template with a command's
 * short link and code, copy the result to the clipboard and record it in shared state, plus
 * helpers that check a relation-authorization flag and refresh the user profile. The template
 * functions substitute placeholders in three fixed stages, then copy, log and toast. The
 * copyShareTemplate variants first fetch CommandData through api.getCommand when state.commandData
 * is empty, while the copyShareTemplateByCode variants take it as an argument. refreshUserProfile
 * calls api.getProfile on the IO scheduler, handles the result on the main thread and adds the
 * subscription to the host activity's subscriptionList.
 */
package com.bridenex.agentx.actions

import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.bridenex.agentx.base.BaseActivity
import com.bridenex.agentx.base.BaseFragment
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.TaobaoAuthDialog
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.wiget.dialog.ProgressView
import sen.yuan.magic.magic_core.wiget.dialog.toast
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun BaseActivity.copyShareTemplate(fromEdit: TextView, commonProductData: CommonProductData,shareTemplateData: APIs.ShareTemplateData) {
    // Each stage replaces every occurrence, so {购买方式} is filled by the first stage whose
    // placeholder is present: a template with both {口令地址} and {淘口令} gets push_link_buy_text, and
    // the later stages find no {购买方式} left to replace.
    val action: (CommandData)->Unit = { data:CommandData->

        val editString = fromEdit.text.toString()
        val realLink =
            if(editString.contains("{口令地址}")) editString.replace("{口令地址}",data.short_url).replace("{购买方式}",shareTemplateData.push_link_buy_text) else editString // 判断是否为链接转口令
        val realCode =
            if(realLink.contains("{淘口令}")) realLink.replace("{淘口令}",data.code).replace("{购买方式}",shareTemplateData.push_code_buy_text) else realLink // 判断是否为口令转链接
        val realTbCode = if(realCode.contains("{通配淘口令}")) realCode.replace("{通配淘口令}",data.code.formattingCode()).replace("{购买方式}",shareTemplateData.push_code_buy_text) else realCode
            NLog.e("clipcopy",realTbCode)
            var clip = ClipboardManager(this)
            clip.copyInClipboard(realTbCode)
            state.clipText = realTbCode
            state.clipTextBySelf = realTbCode
            toast("复制成功")
    }
    // A cached state.commandData is reused as is; only when it is null is a progress view shown
    // and a command requested for commonProductData, with action passed to actionAllowNull on this
    // activity.
    if(state.commandData == null) {
        ProgressView.showProgress(this)
        api.getCommand(commonProductData)
            .actionAllowNull(this, action)
    }else{
        action.invoke(state.commandData as CommandData)
    }
}
/**
 * Same flow as the activity variant, but the template arrives as a string, so the text is fixed at
 * call time rather than read from a view when the action runs.
 */
fun BaseFragment.copyShareTemplate(editString: String, commonProductData: CommonProductData,shareTemplateData: APIs.ShareTemplateData) {
    val action: (CommandData)->Unit = { data:CommandData->

        val realLink =
            if(editString.contains("{口令地址}")) editString.replace("{口令地址}",data.short_url).replace("{购买方式}",shareTemplateData.push_link_buy_text) else editString // 判断是否为链接转口令
        val realCode =
            if(realLink.contains("{淘口令}")) realLink.replace("{淘口令}",data.code).replace("{购买方式}",shareTemplateData.push_code_buy_text) else realLink // 判断是否为口令转链接
        val realTbCode = if(realCode.contains("{通配淘口令}")) realCode.replace("{通配淘口令}",data.code.formattingCode()).replace("{购买方式}",shareTemplateData.push_code_buy_text) else realCode
        NLog.e("clipcopy",realTbCode)
        var clip = ClipboardManager(context!!)
        clip.copyInClipboard(realTbCode)
        state.clipText = realTbCode
        state.clipTextBySelf = realTbCode
        toast("复制成功")
    }
    if(state.commandData == null) {
        // context!! throws if the fragment is detached, and the host activity must be a
        // BaseActivity or the cast in the next call fails.
        ProgressView.showProgress(context!!)
        api.getCommand(commonProductData)
            .actionAllowNull(requireActivity() as BaseActivity, action)
    }else{
        action.invoke(state.commandData as CommandData)
    }
}
/**
 * fromEdit is read inside the action, so after a network fetch the text used is the view's content
 * when the command arrives, not when this was called.
 */
fun BaseFragment.copyShareTemplate(fromEdit: TextView, commonProductData: CommonProductData,shareTemplateData: APIs.ShareTemplateData) {
    val action: (CommandData)->Unit = { data:CommandData->

        val editString = fromEdit.text.toString()
        val realLink =
            if(editString.contains("{口令地址}")) editString.replace("{口令地址}",data.short_url).replace("{购买方式}",shareTemplateData.push_link_buy_text) else editString // 判断是否为链接转口令
        val realCode =
            if(realLink.contains("{淘口令}")) realLink.replace("{淘口令}",data.code).replace("{购买方式}",shareTemplateData.push_code_buy_text) else realLink // 判断是否为口令转链接
        val realTbCode = if(realCode.contains("{通配淘口令}")) realCode.replace("{通配淘口令}",data.code.formattingCode()).replace("{购买方式}",shareTemplateData.push_code_buy_text) else realCode
            NLog.e("clipcopy",realTbCode)
            var clip = ClipboardManager(context!!)
            clip.copyInClipboard(realTbCode)
            state.clipText = realTbCode
            state.clipTextBySelf = realTbCode
            toast("复制成功")
    }
    if(state.commandData == null) {
        ProgressView.showProgress(context!!)
        api.getCommand(commonProductData)
            .actionAllowNull(requireActivity() as BaseActivity, action)
    }else{
        action.invoke(state.commandData as CommandData)
    }
}
/**
 * Fills the template synchronously from a CommandData already in hand: no fetch, no cache lookup
 * and no progress view.
 */
fun BaseActivity.copyShareTemplateByCode(fromEdit: TextView, it:CommandData,shareTemplateData: APIs.ShareTemplateData) {




    val editString = fromEdit.text.toString()
    val realLink =
        if(editString.contains("{口令地址}")) editString.replace("{口令地址}",it.short_url).replace("{购买方式}",shareTemplateData.push_link_buy_text) else editString // 判断是否为链接转口令
    val realCode =
        if(realLink.contains("{淘口令}")) realLink.replace("{淘口令}",it.code).replace("{购买方式}",shareTemplateData.push_code_buy_text) else realLink // 判断是否为口令转链接
    // Example: a code of length 15 puts the 11 characters at indexes 2 to 12 in place of {通配淘口令},
    // via formattingCode.
    val realTbCode = if(realCode.contains("{通配淘口令}")) realCode.replace("{通配淘口令}",it.code.formattingCode()).replace("{购买方式}",shareTemplateData.push_code_buy_text) else realCode
        NLog.e("clipcopy",realTbCode)
        var clip = ClipboardManager(this)
        clip.copyInClipboard(realTbCode)
        // Both shared state fields are set to the same copied text, so readers of either field see
        // identical content.
        state.clipText = realTbCode
        state.clipTextBySelf = realTbCode
        toast("复制成功")

}
fun BaseFragment.copyShareTemplateByCode(fromEdit: TextView, it:CommandData,shareTemplateData: APIs.ShareTemplateData) {




    val editString = fromEdit.text.toString()
    val realLink =
        if(editString.contains("{口令地址}")) editString.replace("{口令地址}",it.short_url).replace("{购买方式}",shareTemplateData.push_link_buy_text) else editString // 判断是否为链接转口令
    val realCode =
        if(realLink.contains("{淘口令}")) realLink.replace("{淘口令}",it.code).replace("{购买方式}",shareTemplateData.push_code_buy_text) else realLink // 判断是否为口令转链接
    val realTbCode = if(realCode.contains("{通配淘口令}")) realCode.replace("{通配淘口令}",it.code.formattingCode()).replace("{购买方式}",shareTemplateData.push_code_buy_text) else realCode
    NLog.e("clipcopy",realTbCode)
    var clip = ClipboardManager(context!!)
    clip.copyInClipboard(realTbCode)
    state.clipText = realTbCode
    state.clipTextBySelf = realTbCode
    toast("复制成功")

}
/**
 * Kotlin chooses this overload over the TextView one when the argument's static type is EditText;
 * the body is the same.
 */
fun BaseFragment.copyShareTemplateByCode(fromEdit: EditText, it:CommandData,shareTemplateData: APIs.ShareTemplateData) {




    val editString = fromEdit.text.toString()
    val realLink =
        if(editString.contains("{口令地址}")) editString.replace("{口令地址}",it.short_url).replace("{购买方式}",shareTemplateData.push_link_buy_text) else editString // 判断是否为链接转口令
    val realCode =
        if(realLink.contains("{淘口令}")) realLink.replace("{淘口令}",it.code).replace("{购买方式}",shareTemplateData.push_code_buy_text) else realLink // 判断是否为口令转链接
    val realTbCode = if(realCode.contains("{通配淘口令}")) realCode.replace("{通配淘口令}",it.code.formattingCode()).replace("{购买方式}",shareTemplateData.push_code_buy_text) else realCode
    NLog.e("clipcopy",realTbCode)
    var clip = ClipboardManager(context!!)
    clip.copyInClipboard(realTbCode)
    state.clipText = realTbCode
    state.clipTextBySelf = realTbCode
    toast("复制成功")

}
// 取口令中间的11个字符，不足11个字符时原样返回
fun String.formattingCode():String{
    // Example: length 15 gives start (15-11)/2 = 2 and end 13, so indexes 2 to 12; length 11 gives
    // start 0 and the whole string; length 10 returns unchanged.
    return if(this.length < 11) this else this.substring((this.length-11)/2,(this.length-11)/2+11)
}

fun BaseActivity.checkTaobaoAuth(user: UserProfileData): Boolean {
    // The dialog is shown and false returned only when relation_auth_enabled is 1, relation_needed
    // is 1 and relation_id is 0 or negative; a relation_id of 5 returns true whatever the flags
    // are.
    if(user.taoke.relation_auth_enabled==1L&&user.profile.relation_needed==1L&&user.profile.relation_id<=0L){
        TaobaoAuthDialog.show(this)
        return false
    }else{
        return true
    }

}
/**
 * functor receives the freshly stored profile; it defaults to null, so a call with no argument
 * only refreshes state.userProfileData.
 */
fun BaseActivity.refreshUserProfile(functor:((UserProfileData)->Unit)? = null) {
    api.getProfile()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext {
            // Throwing here turns a result that arrives after the user has left this activity into
            // an onError call with this exact message, which the error handler shows no toast for.
            if(commonX.currentActivity!=this){
                throw Throwable("当前界面已改变")
            }
        }
        .subscribe({

            // A guest result sends the user to the re-login screen with action "logout" and
            // records this activity as loginForwardActivity; HomeActivity stays open, any other
            // activity is finished.
            if(it.is_guest){
                if(it.message=="此账号已在其他设备登录")toast(it.message)
                commonX.loginForwardActivity = this
                startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if(this !is HomeActivity){
                    finish()
                }
                // This return skips the refresh-stop event and progress dismissal further down.
                return@subscribe
            }else if(it.status){
                if(it.data == null){
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess","已成功解析data——${it.data}")
                // The current-activity check is repeated so that the profile is stored and functor
                // is run only while this activity is still current and data is present.
                if(commonX.currentActivity==this && it.data != null) {
                    state.userProfileData = it.data as UserProfileData
                    functor?.invoke(it.data as UserProfileData)
                }

            }else{
                toast(it.message)
                if(commonX.currentActivity==this) {
                }
            }
            // Runs after both the status true and status false branches, clearing the swipe
            // indicator if R.id.recyler_task_day is a SwipeRefreshLayout, and the progress view.
            MagicBus.post(ActionStopRefresh())
            (findViewById<View>(R.id.recyler_task_day)as? SwipeRefreshLayout)?.isRefreshing = false
            ProgressView.dismissProgress()

        }
            ,{
                // Any error, including the activity-changed throw above, posts ActionHttpError and
                // clears the refresh and progress indicators before the message is examined.
                MagicBus.post(ActionHttpError())
                (findViewById<View>(R.id.recyler_task_day)as? SwipeRefreshLayout)?.isRefreshing = false
                ProgressView.dismissProgress()
                var isCanReflash = it.message!="当前界面已改变"
                // Any host-resolution failure gets the network toast and returns here, before the
                // final log line.
                if(it.message?.contains("Unable to resolve host") == true){
                    toast("网络不顺畅，请稍后重试")
                    return@subscribe
                }
                // "当前界界面已改变" matches the doOnNext throw and shows nothing; other messages show the
                // network toast and are logged.
                when(it.message){
                    "当前界面已改变"->{

                    }
                    "Unable to resolve host \"server.example\": No address associated with hostname"->{
                        toast("网络不顺畅，请稍后重试")
                    }
                    else->{
                        toast("网络不顺畅，请稍后重试")
                        Log.e("网络故障",it.message.toString())
                    }
                }
                NLog.e("okhttp_big_error",it.message+"——原因："+it.cause)

            })
        .addInList(subscriptionList)

}

fun BaseFragment.checkTaobaoAuth(user: UserProfileData): Boolean {
    if(user.taoke.relation_auth_enabled==1L&&user.profile.relation_needed==1L&&user.profile.relation_id<=0L){
        TaobaoAuthDialog.show(activity!!)
        return false
    }else{
        return true
    }

}
/**
 * functor2 runs when the profile call fails in a way the user should notice: a non-guest result
 * with status false, or an error other than the activity change.
 */
fun BaseFragment.refreshUserProfile(functor:((UserProfileData)->Unit)? = null,functor2: (()->Unit)? = null) {
    // requireActivity throws if the fragment is not attached; the host must be a
    // MagicBaseActivity, whose currentActivity identity, views and subscriptionList are used
    // below.
    val thisActivity = requireActivity() as MagicBaseActivity
    api.getProfile()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext {
            // The guard compares against the host activity, so switching to another screen from
            // this fragment's activity routes the result to the error handler.
            if(commonX.currentActivity!=thisActivity){
                throw Throwable("当前界面已改变")
            }
        }
        .subscribe({

            if(it.is_guest){
                if(it.message=="此账号已在其他设备登录")thisActivity.toast(it.message)
                commonX.loginForwardActivity = thisActivity
                thisActivity.startActivity<YuFaDanReLoginActivity>("action" to "logout")
                if(thisActivity !is HomeActivity) {
                    thisActivity.finish()
                }
                return@subscribe
            }else if(it.status){
                if(it.data == null){
                    NLog.e("okhttp:data is null")
                }
                NLog.e("okhttp_sucess","已成功解析data——${it.data}")
                if(commonX.currentActivity==thisActivity && it.data != null) {
                    state.userProfileData = it.data as UserProfileData
                    functor?.invoke(it.data as UserProfileData)
                }

            }else{
                thisActivity.toast(it.message)
                if(commonX.currentActivity==thisActivity) {
                    // functor2 runs only if the host activity is still current, after the server
                    // message has been shown.
                    functor2?.invoke()
                }
            }
            MagicBus.post(ActionStopRefresh())
            (thisActivity.findViewById<View>(R.id.recyler_task_day)as? SwipeRefreshLayout)?.isRefreshing = false
            ProgressView.dismissProgress()

        }
            ,{
                MagicBus.post(ActionHttpError())
                (thisActivity.findViewById<View>(R.id.recyler_task_day)as? SwipeRefreshLayout)?.isRefreshing = false
                ProgressView.dismissProgress()
                // Called before the host-resolution early return, so functor2 also runs for
                // network failures; only the activity-changed error skips it.
                if(it.message!="当前界面已改变"){
                    functor2?.invoke()
                }
                if(it.message?.contains("Unable to resolve host") == true){
                    thisActivity.toast("网络不顺畅，请稍后重试")
                    return@subscribe
                }
                when(it.message){
                    "当前界面已改变"->{

                    }
                    "Unable to resolve host \"server.example\": No address associated with hostname"->{
                        thisActivity.toast("网络不顺畅，请稍后重试")
                    }
                    else->{
                        thisActivity.toast("网络不顺畅，请稍后重试")
                        Log.e("网络故障",it.message.toString())
                    }
                }
                NLog.e("okhttp_big_error",it.message+"——原因："+it.cause)

            }).addInList(thisActivity.subscriptionList)
}
