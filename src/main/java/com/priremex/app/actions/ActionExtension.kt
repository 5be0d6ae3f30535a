/*
 * Builds product share text by filling placeholders in a template with a CommandData's short_url
 * or code, then copies it to the clipboard, stores it in state.clipText and state.clipTextBySelf,
 * and shows a copy-success toast. The fragment and activity overloads differ in where the template
 * comes from (TextView, EditText or String) and in whether the CommandData is passed in or
 * fetched. Fetching variants reuse state.commandData when it is set; otherwise they call a
 * per-platform api endpoint on the io scheduler, observe on the main thread behind a progress
 * dialog, and add the subscription to the activity's subscriptionList. Profile refresh and
 * auth-gate helpers share the same Rx pattern.
 */
package com.priremex.app.actions

import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.base.BaseActivity
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.CommandData
import com.priremex.app.data_transfer_object.CommonProductData
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.APIs
import com.priremex.app.source.ResponseWrapper
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.TaobaoAuthDialog
import org.jetbrains.anko.internals.AnkoInternals
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Fragment entry point for the placeholder set {口令地址}, {淘口令} and {通配淘口令}. The template is read
 * from fromEdit only when the CommandData is available, not when this function is called.
 */
fun BaseFragment.copyShareTemplate(
    fromEdit: TextView,
    commonProductData: CommonProductData,
    shareTemplateData: APIs.ShareTemplateData
) {
    // Hands a CommandData to functor. It uses the value cached in state.commandData when there is
    // one, and otherwise starts a request whose result reaches functor through the handler objects
    // built below.
    fun getCommandData(functor: (CommandData) -> Unit) {
        if (state.commandData == null) {
            val observable = api.getCommand(commonProductData)
            // requireActivity throws IllegalStateException if the fragment is detached, and the
            // cast throws ClassCastException if the host is not a MagicBaseActivity. Either one
            // aborts the copy before any request starts.
            val activity = requireActivity() as MagicBaseActivity
            activity.showProgressDialog()
            // The request runs on the io scheduler and its result is delivered on the main thread,
            // so the clipboard and toast work in functor happen on the UI thread. functor, the
            // activity and a true flag are handed to the guard, response and error objects. Any
            // copy on this path goes through them.
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(CopyShareTemplate1Guard(activity, true, functor))
                .subscribe(CopyShareTemplate1Response(activity, true, functor), CopyShareTemplate1Error<CommandData>(activity, true, functor))
                .addInList(activity.subscriptionList)
        } else {
            // Cache hit: functor runs synchronously on the caller's thread, with no progress
            // dialog and no request. Whatever commonProductData holds, the cached value is used as
            // it is.
            functor(state.commandData!!)
        }
    }
    getCommandData {
        // Reading the text inside the callback means edits made while the request is in flight
        // still end up in the copied string.
        var s = fromEdit.text.toString()
        // {购买方式} is filled by the first block that matches. For a template holding {口令地址}, {淘口令}
        // and {购买方式}, every {购买方式} gets push_link_buy_text. The later {淘口令} block finds none left
        // to replace with push_code_buy_text.
        if (s.contains("{口令地址}")) {
            s = s.replace("{口令地址}", it.short_url).replace("{购买方式}", shareTemplateData.push_link_buy_text)
        }
        if (s.contains("{淘口令}")) {
            s = s.replace("{淘口令}", it.code).replace("{购买方式}", shareTemplateData.push_code_buy_text)
        }
        if (s.contains("{通配淘口令}")) {
            // This placeholder takes the code trimmed by formattingCode rather than the full code.
            s = s.replace("{通配淘口令}", it.code.formattingCode()).replace("{购买方式}", shareTemplateData.push_code_buy_text)
        }
        // context!! throws if the fragment has been detached by the time an async response
        // arrives.
        ClipboardManager(context!!).copyInClipboard(s)

        // Both state fields receive the same finished string.
        state.clipText = s
        state.clipTextBySelf = s

        ToastUtil.toast(
            getString(R.string.copy_success),
            requireActivity()
        )
    }
}

/**
 * Non-fetching variant for a CommandData the caller already has. An EditText argument resolves to
 * the more specific EditText overload further down, because EditText is a subclass of TextView.
 */
fun BaseFragment.copyShareTemplateByCode(
    fromEdit: TextView,
    it: CommandData,
    shareTemplateData: APIs.ShareTemplateData
) {
    // run executes its block once, immediately. Nothing here is deferred or asynchronous.
    run lit@{
        var s = fromEdit.text.toString()
        if (s.contains("{口令地址}")) {
            s = s.replace("{口令地址}", it.short_url).replace("{购买方式}", shareTemplateData.push_link_buy_text)
        }
        if (s.contains("{淘口令}")) {
            s = s.replace("{淘口令}", it.code).replace("{购买方式}", shareTemplateData.push_code_buy_text)
        }
        if (s.contains("{通配淘口令}")) {
            s = s.replace("{通配淘口令}", it.code.formattingCode()).replace("{购买方式}", shareTemplateData.push_code_buy_text)
        }
        ClipboardManager(context!!).copyInClipboard(s)

        state.clipText = s
        state.clipTextBySelf = s

        ToastUtil.toast(
            getString(R.string.copy_success),
            requireActivity()
        )
    }
}

/**
 * Same substitution as the TextView overload, but the template is a String captured by the caller.
 */
fun BaseFragment.copyShareTemplateByCode(
    editString: String,
    it: CommandData,
    shareTemplateData: APIs.ShareTemplateData
) {
    var s = editString
    if (s.contains("{口令地址}")) {
        s = s.replace("{口令地址}", it.short_url).replace("{购买方式}", shareTemplateData.push_link_buy_text)
    }
    if (s.contains("{淘口令}")) {
        s = s.replace("{淘口令}", it.code).replace("{购买方式}", shareTemplateData.push_code_buy_text)
    }
    if (s.contains("{通配淘口令}")) {
        s = s.replace("{通配淘口令}", it.code.formattingCode()).replace("{购买方式}", shareTemplateData.push_code_buy_text)
    }
    ClipboardManager(context!!).copyInClipboard(s)

    state.clipText = s
    state.clipTextBySelf = s

    ToastUtil.toast(
        getString(R.string.copy_success),
        requireActivity()
    )
}

/**
 * Fetching variant with a String template. It casts the host to BaseActivity, whereas the TextView
 * overload casts to MagicBaseActivity, so it needs a BaseActivity host.
 */
fun BaseFragment.copyShareTemplate(
    editString: String,
    commonProductData: CommonProductData,
    shareTemplateData: APIs.ShareTemplateData
) {
    fun getCommandData(functor: (CommandData) -> Unit) {
        if (state.commandData == null) {
            val observable = api.getCommand(commonProductData)
            val activity = requireActivity() as BaseActivity
            activity.showProgressDialog()
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(CopyShareTemplate3Guard(activity, true, functor))
                .subscribe(CopyShareTemplate3Response(activity, true, functor), CopyShareTemplate3Error<CommandData>(activity, true, functor))
                .addInList(activity.subscriptionList)
        } else {
            functor(state.commandData!!)
        }
    }
    getCommandData {
        // The template is the value passed at call time. Unlike the TextView variants, later edits
        // to the source view are not seen.
        var s = editString
        if (s.contains("{口令地址}")) {
            s = s.replace("{口令地址}", it.short_url).replace("{购买方式}", shareTemplateData.push_link_buy_text)
        }
        if (s.contains("{淘口令}")) {
            s = s.replace("{淘口令}", it.code).replace("{购买方式}", shareTemplateData.push_code_buy_text)
        }
        if (s.contains("{通配淘口令}")) {
            s = s.replace("{通配淘口令}", it.code.formattingCode()).replace("{购买方式}", shareTemplateData.push_code_buy_text)
        }
        ClipboardManager(context!!).copyInClipboard(s)

        state.clipText = s
        state.clipTextBySelf = s

        ToastUtil.toast(
            getString(R.string.copy_success),
            requireActivity()
        )
    }
}

/**
 * Overload resolution picks this over the TextView version for EditText arguments. The
 * substitution is identical.
 */
fun BaseFragment.copyShareTemplateByCode(
    fromEdit: EditText,
    it: CommandData,
    shareTemplateData: APIs.ShareTemplateData
) {
    var s = fromEdit.text.toString()
    if (s.contains("{口令地址}")) {
        s = s.replace("{口令地址}", it.short_url).replace("{购买方式}", shareTemplateData.push_link_buy_text)
    }
    if (s.contains("{淘口令}")) {
        s = s.replace("{淘口令}", it.code).replace("{购买方式}", shareTemplateData.push_code_buy_text)
    }
    if (s.contains("{通配淘口令}")) {
        s = s.replace("{通配淘口令}", it.code.formattingCode()).replace("{购买方式}", shareTemplateData.push_code_buy_text)
    }
    ClipboardManager(context!!).copyInClipboard(s)

    state.clipText = s
    state.clipTextBySelf = s

    ToastUtil.toast(
        getString(R.string.copy_success),
        requireActivity()
    )
}

/**
 * Only {拼多多链接} is filled, with short_url. Without shareTemplateData there is no buy-text
 * substitution, so any {购买方式} stays in the copied text.
 */
fun BaseFragment.copyShareTemplateByCodePdd(
    fromEdit: EditText,
    it: CommandData
) {
    var s = fromEdit.text.toString()
    if (s.contains("{拼多多链接}")) {
        s = s.replace("{拼多多链接}", it.short_url)
    }
    ClipboardManager(context!!).copyInClipboard(s)

    state.clipText = s
    state.clipTextBySelf = s

    ToastUtil.toast(
        getString(R.string.copy_success),
        requireActivity()
    )
}

/**
 * Fetches through getPddPromotion(goods_id, search_id) when nothing is cached. A non-null
 * state.commandData is used whatever goods_id and search_id are.
 */
fun BaseFragment.copyShareTemplatePdd(
    fromEdit: TextView,
    goods_id: String,
    search_id: String
) {
    fun getCommandData(functor: (CommandData) -> Unit) {
        if (state.commandData == null) {
            val observable = api.getPddPromotion(goods_id, search_id)
            val activity = requireActivity() as BaseActivity
            activity.showProgressDialog()
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(SharePddGuardCheck(activity, true, functor))
                .subscribe(SharePddResultHandler(activity, true, functor), SharePddErrorHandler<CommandData>(activity, true, functor))
                .addInList(activity.subscriptionList)
        } else {
            functor(state.commandData!!)
        }
    }
    getCommandData {
        var s = fromEdit.text.toString()
        if (s.contains("{拼多多链接}")) {
            s = s.replace("{拼多多链接}", it.short_url)
        }
        ClipboardManager(context!!).copyInClipboard(s)

        state.clipText = s
        state.clipTextBySelf = s

        ToastUtil.toast(
            getString(R.string.copy_success),
            requireActivity()
        )
    }
}

/**
 * String-template counterpart of the variant above, using its own guard, response and error
 * handler types.
 */
fun BaseFragment.copyShareTemplatePdd(
    editString: String,
    goods_id: String,
    search_id: String,
    shareTemplateData: APIs.ShareTemplateData
) {
    fun getCommandData(functor: (CommandData) -> Unit) {
        if (state.commandData == null) {
            val observable = api.getPddPromotion(goods_id, search_id)
            val activity = requireActivity() as BaseActivity
            activity.showProgressDialog()
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(SharePddAltGuardCheck(activity, true, functor))
                .subscribe(SharePddAltResultHandler(activity, true, functor), SharePddAltErrorHandler<CommandData>(activity, true, functor))
                .addInList(activity.subscriptionList)
        } else {
            functor(state.commandData!!)
        }
    }
    getCommandData {
        var s = editString
        if (s.contains("{拼多多链接}")) {
            s = s.replace("{拼多多链接}", it.short_url).replace("{拼多多链接}", shareTemplateData.push_link_buy_text)
        }
        ClipboardManager(context!!).copyInClipboard(s)

        state.clipText = s
        state.clipTextBySelf = s

        ToastUtil.toast(
            getString(R.string.copy_success),
            requireActivity()
        )
    }
}

/**
 * JD variant that fetches through getJdPromotion(goods_id, coupon_url) and fills {京东链接} with
 * short_url. The cache check is the same shared state.commandData.
 */
fun BaseFragment.copyShareTemplateJd(
    fromEdit: TextView,
    goods_id: String,
    coupon_url: String
) {
    fun getCommandData(functor: (CommandData) -> Unit) {
        if (state.commandData == null) {
            val observable = api.getJdPromotion(goods_id, coupon_url)
            val activity = requireActivity() as BaseActivity
            activity.showProgressDialog()
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ShareJdGuardCheck(activity, true, functor))
                .subscribe(ShareJdResultHandler(activity, true, functor), ShareJdErrorHandler<CommandData>(activity, true, functor))
                .addInList(activity.subscriptionList)
        } else {
            functor(state.commandData!!)
        }
    }
    getCommandData {
        var s = fromEdit.text.toString()
        if (s.contains("{京东链接}")) {
            s = s.replace("{京东链接}", it.short_url)
        }
        ClipboardManager(context!!).copyInClipboard(s)

        state.clipText = s
        state.clipTextBySelf = s

        ToastUtil.toast(
            getString(R.string.copy_success),
            requireActivity()
        )
    }
}

/**
 * String-template JD variant. It reuses the same ShareJd handler types as the TextView JD
 * overload.
 */
fun BaseFragment.copyShareTemplateJd(
    editString: String,
    goods_id: String,
    coupon_url: String,
    shareTemplateData: APIs.ShareTemplateData
) {
    fun getCommandData(functor: (CommandData) -> Unit) {
        if (state.commandData == null) {
            val observable = api.getJdPromotion(goods_id, coupon_url)
            val activity = requireActivity() as BaseActivity
            activity.showProgressDialog()
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ShareJdGuardCheck(activity, true, functor))
                .subscribe(ShareJdResultHandler(activity, true, functor), ShareJdErrorHandler<CommandData>(activity, true, functor))
                .addInList(activity.subscriptionList)
        } else {
            functor(state.commandData!!)
        }
    }
    getCommandData {
        var s = editString
        if (s.contains("{京东链接}")) {
            s = s.replace("{京东链接}", it.short_url).replace("{京东链接}", shareTemplateData.push_link_buy_text)
        }
        ClipboardManager(context!!).copyInClipboard(s)

        state.clipText = s
        state.clipTextBySelf = s

        ToastUtil.toast(
            getString(R.string.copy_success),
            requireActivity()
        )
    }
}

/**
 * Fetches through getIKuCunPromotion(goods_id) but reuses the CopyShareTemplate1 handler types
 * from the first fragment overload. Only {下单链接} is filled.
 */
fun BaseFragment.copyShareTemplateIKuCun(
    fromEdit: TextView,
    goods_id: String
) {
    fun getCommandData(functor: (CommandData) -> Unit) {
        if (state.commandData == null) {
            val observable = api.getIKuCunPromotion(goods_id)
            val activity = requireActivity() as BaseActivity
            activity.showProgressDialog()
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(CopyShareTemplate1Guard(activity, true, functor))
                .subscribe(CopyShareTemplate1Response(activity, true, functor), CopyShareTemplate1Error<CommandData>(activity, true, functor))
                .addInList(activity.subscriptionList)
        } else {
            functor(state.commandData!!)
        }
    }
    getCommandData {
        var s = fromEdit.text.toString()
        if (s.contains("{下单链接}")) {
            s = s.replace("{下单链接}", it.short_url)
        }
        ClipboardManager(context!!).copyInClipboard(s)

        state.clipText = s
        state.clipTextBySelf = s

        ToastUtil.toast(
            getString(R.string.copy_success),
            requireActivity()
        )
    }
}

/**
 * Returns codes shorter than 11 characters unchanged. Longer codes yield the 11 characters
 * centered in the string, so the result is never longer than 11.
 */
fun String.formattingCode(): String {
    return if (length < 11) {
        this
    } else {
        // Integer division puts an odd surplus on the right. For length 15, warp is 2 and
        // substring(2, 13) is taken. For length 12, warp is 0 and the first 11 characters are
        // kept.
        var warp = (length - 11) / 2
        substring(warp, warp + 11)
    }
}

/**
 * Activity counterpart of the String fetching variant. The activity itself serves as context,
 * progress host and subscription owner, so no requireActivity or cast is involved.
 */
fun BaseActivity.copyShareTemplate(
    editString: String,
    commonProductData: CommonProductData,
    shareTemplateData: APIs.ShareTemplateData
) {
    fun getCommandData(functor: (CommandData) -> Unit) {
        if (state.commandData == null) {
            val observable = api.getCommand(commonProductData)
            showProgressDialog()
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(CopyShareTemplate5Guard(this, true, functor))
                .subscribe(CopyShareTemplate5Response(this, true, functor), CopyShareTemplate5Error<CommandData>(this, true, functor))
                .addInList(subscriptionList)
        } else {
            functor(state.commandData!!)
        }
    }
    getCommandData {
        var s = editString
        if (s.contains("{口令地址}")) {
            s = s.replace("{口令地址}", it.short_url).replace("{购买方式}", shareTemplateData.push_link_buy_text)
        }
        if (s.contains("{淘口令}")) {
            s = s.replace("{淘口令}", it.code).replace("{购买方式}", shareTemplateData.push_code_buy_text)
        }
        if (s.contains("{通配淘口令}")) {
            s = s.replace("{通配淘口令}", it.code.formattingCode()).replace("{购买方式}", shareTemplateData.push_code_buy_text)
        }
        // No null assertion is needed here because the receiver activity is the context.
        ClipboardManager(this).copyInClipboard(s)

        state.clipText = s
        state.clipTextBySelf = s

        ToastUtil.toast(
            getString(R.string.copy_success),
            this
        )
    }
}

/**
 * Activity TextView variant. As in the fragment version, fromEdit is read when the CommandData
 * arrives.
 */
fun BaseActivity.copyShareTemplate(
    fromEdit: TextView,
    commonProductData: CommonProductData,
    shareTemplateData: APIs.ShareTemplateData
) {
    fun getCommandData(functor: (CommandData) -> Unit) {
        if (state.commandData == null) {
            val observable = api.getCommand(commonProductData)
            showProgressDialog()
            observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(CopyShareTemplate5Guard(this, true, functor))
                .subscribe(CopyShareTemplate5Response(this, true, functor), CopyShareTemplate5Error<CommandData>(this, true, functor))
                .addInList(subscriptionList)
        } else {
            functor(state.commandData!!)
        }
    }
    getCommandData {
        var s = fromEdit.text.toString()
        if (s.contains("{口令地址}")) {
            s = s.replace("{口令地址}", it.short_url).replace("{购买方式}", shareTemplateData.push_link_buy_text)
        }
        if (s.contains("{淘口令}")) {
            s = s.replace("{淘口令}", it.code).replace("{购买方式}", shareTemplateData.push_code_buy_text)
        }
        if (s.contains("{通配淘口令}")) {
            s = s.replace("{通配淘口令}", it.code.formattingCode()).replace("{购买方式}", shareTemplateData.push_code_buy_text)
        }
        ClipboardManager(this).copyInClipboard(s)

        state.clipText = s
        state.clipTextBySelf = s

        ToastUtil.toast(
            getString(R.string.copy_success),
            this
        )
    }
}

/**
 * Activity variant for a CommandData already in hand, with a String template. It runs
 * synchronously.
 */
fun BaseActivity.copyShareTemplateByCode(
    editString: String,
    it: CommandData,
    shareTemplateData: APIs.ShareTemplateData
) {
    var s = editString
    if (s.contains("{口令地址}")) {
        s = s.replace("{口令地址}", it.short_url).replace("{购买方式}", shareTemplateData.push_link_buy_text)
    }
    if (s.contains("{淘口令}")) {
        s = s.replace("{淘口令}", it.code).replace("{购买方式}", shareTemplateData.push_code_buy_text)
    }
    if (s.contains("{通配淘口令}")) {
        s = s.replace("{通配淘口令}", it.code.formattingCode()).replace("{购买方式}", shareTemplateData.push_code_buy_text)
    }
    ClipboardManager(this).copyInClipboard(s)

    state.clipText = s
    state.clipTextBySelf = s

    ToastUtil.toast(
        getString(R.string.copy_success),
        this
    )
}

/**
 * Same as the String activity overload, except the template is read from fromEdit when called.
 */
fun BaseActivity.copyShareTemplateByCode(
    fromEdit: TextView,
    it: CommandData,
    shareTemplateData: APIs.ShareTemplateData
) {
    var s = fromEdit.text.toString()
    if (s.contains("{口令地址}")) {
        s = s.replace("{口令地址}", it.short_url).replace("{购买方式}", shareTemplateData.push_link_buy_text)
    }
    if (s.contains("{淘口令}")) {
        s = s.replace("{淘口令}", it.code).replace("{购买方式}", shareTemplateData.push_code_buy_text)
    }
    if (s.contains("{通配淘口令}")) {
        s = s.replace("{通配淘口令}", it.code.formattingCode()).replace("{购买方式}", shareTemplateData.push_code_buy_text)
    }
    ClipboardManager(this).copyInClipboard(s)

    state.clipText = s
    state.clipTextBySelf = s

    ToastUtil.toast(
        getString(R.string.copy_success),
        this
    )
}

// 检查是否需要授权
fun BaseActivity.checkTaobaoAuth(
    user: UserProfileData
): Boolean {
    // Shows the auth dialog and returns false only when relation_auth_enabled and relation_needed
    // both equal exactly 1L and relation_id is zero or negative. In every other case it returns
    // true and shows nothing.
    if (user.taoke.relation_auth_enabled == 1L && user.profile.relation_needed == 1L && user.profile.relation_id <= 0) {
        TaobaoAuthDialog.show(this)
        return false
    }
    return true
}

/**
 * Reloads the user profile behind a progress dialog. functor receives the profile only if the
 * request succeeds with data while this activity is still commonX.currentActivity.
 */
fun BaseActivity.refreshUserProfile(
    functor: ((UserProfileData) -> Unit)? = null
) {
    val observable = api.getProfile()
    // A typed reference to this activity, compared against commonX.currentActivity in the checks
    // below.
    val thisActivity: MagicBaseActivity = this
    thisActivity.showProgressDialog()
    observable
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext {
            // Throwing from doOnNext sends the stream to the error handler below. That handler
            // recognizes this exact message and suppresses its toast, so the two strings must stay
            // equal.
            if (commonX.currentActivity != thisActivity) {
                throw Throwable("当前界面已改变")
            }
        }
        .subscribe(object : Action1<ResponseWrapper<UserProfileData>> {
            override fun call(it: ResponseWrapper<UserProfileData>) {
                // Guest response: shows the message, records this activity as
                // commonX.loginForwardActivity, and starts YuFaDanReLoginActivity with
                // action=logout.
                if (it.is_guest) {
                    com.game.rxhttp.ToastUtil.toast(it.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity
                    val activity = thisActivity
                    AnkoInternals.internalStartActivity(
                        activity,
                        YuFaDanReLoginActivity::class.java,
                        arrayOf("action" to "logout")
                    )
                    // A HomeActivity stays open under the re-login screen, and any other activity
                    // is finished.
                    if (activity !is HomeActivity) {
                        activity.finish()
                    }
                    // The early return skips the ActionStopRefresh post, the swipe reset and
                    // dismissProgressDialog at the end of this method.
                    return
                } else {
                    if (it.status) {
                        val data = it.data
                        if (data == null) {
                            // A null payload is logged and skips the success branch below.
                            NLog.e("okhttp:data is null")
                        }
                        // A null payload is only logged. functor runs only with non-null data and
                        // while this activity is still current.
                        if (commonX.currentActivity == thisActivity && data != null) {
                            if (true) {
                                thisActivity.hideErrorPage()
                            }
                            functor?.invoke(data)
                        }
                    } else {
                        // On a non-guest failure status, the server message is shown as a toast.
                        com.game.rxhttp.ToastUtil.toast(it.message, thisActivity)
                        commonX.currentActivity == thisActivity
                    }
                }

                // Reached by both non-guest branches: it stops refresh listeners, the swipe
                // indicator if the layout has one, and the progress dialog.
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                thisActivity.dismissProgressDialog()
            }
        }, object : Action1<Throwable> {
            // Errors also clear the refresh UI and dismiss the dialog. A toast appears for every
            // error except the screen-changed one thrown in doOnNext.
            override fun call(it: Throwable) {
                MagicBus.post(ActionHttpError())
                (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                thisActivity.dismissProgressDialog()
                if (it.message != "当前界面已改变") {
                    // A null message falls back to the net_error string resource.
                    val warp = if (it.message == null) {
                        thisActivity.getString(R.string.net_error)
                    } else {
                        it.message!!
                    }
                    com.game.rxhttp.ToastUtil.toast(warp, thisActivity)
                }
            }
        })
        .addInList(thisActivity.subscriptionList)
}

/**
 * Fragment version of the auth gate. activity!! throws if the fragment is detached when the dialog
 * would be shown.
 */
fun BaseFragment.checkTaobaoAuth(
    user: UserProfileData
): Boolean {
    if (user.taoke.relation_auth_enabled == 1L && user.profile.relation_needed == 1L && user.profile.relation_id <= 0) {
        TaobaoAuthDialog.show(activity!!)
        return false
    }
    return true
}


/**
 * Fragment profile reload with no progress dialog. On success it stores the profile and calls
 * functor. functor2 handles a failed status and any stream error.
 */
fun BaseFragment.refreshUserProfile(
    functor: ((UserProfileData) -> Unit)? = null,
    functor2: (() -> Unit)? = null
) {
    val observable = api.getProfile()
    val thisActivity = requireActivity() as MagicBaseActivity
    observable
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnNext(RefreshUserProfileAction(thisActivity, true, false, functor, functor2))
        .subscribe(object : Action1<ResponseWrapper<UserProfileData>> {
            override fun call(it: ResponseWrapper<UserProfileData>) {
                // The guest handling matches the activity version, including the early return that
                // skips the refresh-stop post and swipe reset.
                if (it.is_guest) {
                    com.game.rxhttp.ToastUtil.toast(it.message, thisActivity)
                    commonX.loginForwardActivity = thisActivity
                    val activity = thisActivity
                    AnkoInternals.internalStartActivity(
                        activity,
                        YuFaDanReLoginActivity::class.java,
                        arrayOf("action" to "logout")
                    )
                    if (activity !is HomeActivity) {
                        activity.finish()
                    }
                    return
                } else {
                    if (it.status) {
                        val data = it.data
                        if (data == null) {
                            NLog.e("okhttp:data is null")
                        }
                        if (commonX.currentActivity == thisActivity && data != null) {
                            val needProgress = true
                            if (needProgress && true) {
                                thisActivity.hideErrorPage()
                            }
                            // The profile is stored in state before functor runs, so the callback
                            // can read state.userProfileData and see the new value.
                            state.userProfileData = data
                            functor?.invoke(data)
                        }
                    } else {
                        // With needDialog fixed to false, the failure message is never shown.
                        // functor2 runs only if this activity is still current.
                        val needDialog = false
                        if (needDialog) {
                            com.game.rxhttp.ToastUtil.toast(it.message, thisActivity)
                        }
                        if (commonX.currentActivity == thisActivity) {
                            functor2?.invoke()
                        }
                    }
                }

                // This version never shows or dismisses a progress dialog. It only stops refresh
                // listeners and the swipe indicator.
                MagicBus.post(ActionStopRefresh())
                (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
            }
        }, object : Action1<Throwable> {
            // Errors are logged, not shown, since needDialog is false. The screen-changed message
            // is excluded even from the log.
            override fun call(it: Throwable) {
                MagicBus.post(ActionHttpError())
                (thisActivity.findViewById<View>(R.id.swipe_refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                val needDialog = false
                if (it.message != "当前界面已改变") {
                    val warp = if (it.message == null) {
                        thisActivity.getString(R.string.net_error)
                    } else {
                        it.message!!
                    }
                    Log.e("11111111", warp)
                    if (needDialog) {
                        com.game.rxhttp.ToastUtil.toast(warp, thisActivity)
                    }
                }
                // functor2 runs for every error, without the currentActivity check used in the
                // failed-status branch.
                functor2?.invoke()
            }
        }).addInList(thisActivity.subscriptionList)
}
