/*
 * Runs a keyword search from a text field and routes the result: a successful response records its
 * type in shared state and opens SearchResultDialog, while a false status or an error saves the
 * keyword and opens SuperSearchActivity. The request runs on an io thread and is handled on the
 * main thread, and the subscription joins subscriptionList. The result and error handlers each
 * dismiss the progress dialog, post ActionStopRefresh and stop any SwipeRefreshLayout with id
 * refresh_layout. initEvent sends the field's text to search after a shared one-second tap filter.
 */
package com.priremex.app.ui.activity

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.lib_base.util.ToastUtil as BaseToastUtil
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.source.APIs
import com.priremex.app.source.state
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.widget.SearchResultDialog

import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TransformCommandActivity(override var content_layout_id: Int = R.layout.activity_transform_command) : BaseActivity() {


    /**
     * Shows the progress dialog before subscribing, so every path below has to dismiss it.
     */
    fun search(keyword: String) {
        // Because the flag is set on each call, a false-status reply resets it at the check below
        // instead of toasting its message.
        no_toast = true
        val thisActivity: BaseActivity = this
        val observable = api.search(APIs.SearchContent(keyword))
        showProgressDialog()
        observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                // Throwing here turns a late reply into an error, so the result handler is
                // skipped; the error handler matches this exact message and skips its toast and
                // navigation.
                if (commonX.currentActivity != this) throw Throwable("当前界面已改变")
            }
            .subscribe({
                with(it) {
                    @Suppress("KotlinConstantConditions")
                    if (is_guest && !true) {
                        ToastUtil.toast(message, this@TransformCommandActivity)
                        commonX.loginForwardActivity = this@TransformCommandActivity
                        startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (thisActivity !is HomeActivity) finish()
                        return@subscribe
                    }
                    if (status) {
                        if (data == null) NLog.e("okhttp:data is null")
                        // The dialog is shown only while this screen is still the current
                        // activity, since it uses this activity's fragment manager.
                        if (commonX.currentActivity == this@TransformCommandActivity) {
                            @Suppress("KotlinConstantConditions")
                            if (true) hideErrorPage()
                            data?.let { bean ->
                                with(state) {
                                    commityType = bean.type
                                    // The type is written to state before the dialog opens, so the
                                    // dialog can read it from state.
                                    SearchResultDialog.newInstance(bean.item)
                                        .show(supportFragmentManager, "")
                                }
                            }
                        }
                    } else {
                        if (thisActivity is SuperSearchActivity && state.isSearch || no_toast) {
                            no_toast = false
                        } else ToastUtil.toast(message, this@TransformCommandActivity)
                        // The keyword is stored in state before SuperSearchActivity starts, so
                        // that screen can read it.
                        if (commonX.currentActivity == this@TransformCommandActivity) {
                            state.searchKeyword = keyword
                            startActivity<SuperSearchActivity>()
                        }
                    }
                }
                dismissProgressDialog()
                MagicBus.post(ActionStopRefresh())
                // 停止页面中的下拉刷新
                (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
            },{
                MagicBus.post(ActionStopRefresh())
                dismissProgressDialog()
                // Any other error shows its message, or net_error when the message is null, then
                // falls back to SuperSearchActivity with the keyword.
                if (it.message != "当前界面已改变") {
                    ToastUtil.toast(it.message ?: getString(R.string.net_error), this@TransformCommandActivity)
                    state.searchKeyword = keyword
                    startActivity<SuperSearchActivity>()
                }
                (findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
            })
            .addInList(subscriptionList)
    }

    override fun initView() {
        super.initView()
        setStatusBar(true)

        val text = getString(R.string.copy_tip)
        val builder = SpannableStringBuilder(text)
        val span = ForegroundColorSpan(ContextCompat.getColor(this, R.color.common_text))
        // The fixed indices require copy_tip to be at least 18 characters long; with shorter text,
        // setSpan throws IndexOutOfBoundsException.
        builder.setSpan(span, 0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(Color.parseColor("#FFF01C47")), 10, 18, Spannable.SPAN_INCLUSIVE_INCLUSIVE) // 第10到18个字符标红
        builder.setSpan(span, 18, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.text).text = builder
    }

    override fun initEvent() {
        super.initEvent()
        val button = findViewById<Button>(R.id.button)
        // ViewX.touchTime is shared state, so a tap on any view that records it starts the window.
        // For example, with a last touch at 5000 ms, a tap at 5600 ms is dropped and a tap at 6000
        // ms runs.
        button.onClick {
            // 1秒内的重复点击忽略
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = button.id
                ViewX.touchTime = System.currentTimeMillis()
                // Only an empty field is rejected, so whitespace-only text is still sent to search
                // untrimmed.
                if (findViewById<EditText>(R.id.edit).text.isEmpty()) BaseToastUtil.toast(getString(R.string.need_promotion), this@TransformCommandActivity)
                else search(findViewById<EditText>(R.id.edit).text.toString())
            }
        }
    }
}
