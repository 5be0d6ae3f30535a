/*
 * Routes a slide item to its destination by its opener type: an in-app web view, a named app
 * screen, an Alibaba Baichuan trade page, or an external app through a view intent. The fragment
 * and activity extensions follow the same steps. Before routing, each looks up a web event for the
 * item's title in CommonData and pushes it if one is found. The web view path passes its URL
 * through the shared state object, so state.url is set before that activity starts. Top-level
 * wrappers take the host as the first argument and return the same item.
 */
package com.priremex.app.util

import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import android.webkit.WebViewClient

import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult
import com.alibaba.baichuan.trade.common.utils.AlibcLogger
import com.example.lib_base.util.ToastUtil
import com.priremex.app.base.BaseActivity
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.PortalData
import com.priremex.app.source.CommonData
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.activity.BrandSaleActivity
import com.priremex.app.ui.activity.CompilationActivity
import com.priremex.app.ui.activity.CourseActivity
import com.priremex.app.ui.activity.FirstOrderAwardActivity
import com.priremex.app.ui.activity.NinePostageActivity
import com.priremex.app.ui.activity.PurchaseRankActivity
import com.priremex.app.ui.activity.TypeActivity
import com.priremex.app.ui.jd.activity.JdBrandActivity
import com.priremex.app.ui.jd.activity.JdHomeActivity
import com.priremex.app.ui.jd.activity.JdSecKillActivity
import com.priremex.app.ui.jd.activity.JdSelfActivity
import com.priremex.app.ui.jd.activity.JdTypeActivity
import com.priremex.app.ui.pdd.activity.PddHomeActivity

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Opens the target of a slide item according to its opener type.
 */
fun BaseFragment.doOpener(item: PortalData.SlideItem): PortalData.SlideItem {
    // The lookup is keyed by the item title, so items whose title has no registered event skip
    // pushEvent and still navigate.
    val event = CommonData.getInstance().webEvent[item.title]
    if (event != null) {
        pushEvent(event)
    }
    // The type is matched as an exact string; an unknown type, or null-free but unmatched text,
    // starts nothing and the item is still returned.
    when (item.opener.type) {
        "webview" -> {
            // An empty target means no web view opens at all, not a blank page.
            if (item.opener.android_target.isNotEmpty()) {
                // The URL goes through the shared state rather than the intent, and is written
                // before the start call so the new activity sees it; only the title travels as the
                // "from" extra.
                state.url = item.opener.android_target
                AnkoInternals.internalStartActivity(requireActivity(), CommonWebViewActivity::class.java,
                    arrayOf("from" to item.title))
            }
        }
        "app" -> {
            // android_target is compared with fixed activity names; a name not listed here opens
            // nothing and raises no error.
            when (item.opener.android_target) {
                "PurchaseRankActivity" -> {
                    // PurchaseRankActivity and TypeActivity both take the "position" extra from
                    // android_params.position.
                    AnkoInternals.internalStartActivity(requireActivity(), PurchaseRankActivity::class.java,
                        arrayOf("position" to item.opener.android_params.position))
                }
                "BrandSaleActivity" -> {
                    AnkoInternals.internalStartActivity(requireActivity(), BrandSaleActivity::class.java, arrayOf())
                }
                "TypeActivity" -> {
                    AnkoInternals.internalStartActivity(requireActivity(), TypeActivity::class.java,
                        arrayOf("position" to item.opener.android_params.position))
                }
                "NinePostageActivity" -> {
                    AnkoInternals.internalStartActivity(requireActivity(), NinePostageActivity::class.java, arrayOf())
                }
                "FirstOrderAwardActivity" -> {
                    AnkoInternals.internalStartActivity(requireActivity(), FirstOrderAwardActivity::class.java, arrayOf())
                }
                "JdBrandActivity" -> {
                    AnkoInternals.internalStartActivity(requireActivity(), JdBrandActivity::class.java, arrayOf())
                }
                "CourseActivity" -> {
                    AnkoInternals.internalStartActivity(requireActivity(), CourseActivity::class.java, arrayOf())
                }
                "PddHomeActivity" -> {
                    AnkoInternals.internalStartActivity(requireActivity(), PddHomeActivity::class.java, arrayOf())
                }
                "JdHomeActivity" -> {
                    AnkoInternals.internalStartActivity(requireActivity(), JdHomeActivity::class.java, arrayOf())
                }
                "CompilationActivity" -> {
                    // CompilationActivity is the only screen here given five extras, all copied
                    // from android_params under the same key names.
                    AnkoInternals.internalStartActivity(requireActivity(), CompilationActivity::class.java,
                        arrayOf(
                            "image" to item.opener.android_params.image,
                            "color" to item.opener.android_params.color,
                            "type" to item.opener.android_params.type,
                            "id" to item.opener.android_params.id,
                            "title" to item.opener.android_params.title
                        ))
                }
                "JdTypeActivity" -> {
                    // The extra key is "type", but its value comes from android_params.jdType, not
                    // from android_params.type as in the CompilationActivity branch.
                    AnkoInternals.internalStartActivity(requireActivity(), JdTypeActivity::class.java,
                        arrayOf("type" to item.opener.android_params.jdType))
                }
                "JdSelfActivity" -> {
                    AnkoInternals.internalStartActivity(requireActivity(), JdSelfActivity::class.java, arrayOf())
                }
                "JdSecKillActivity" -> {
                    AnkoInternals.internalStartActivity(requireActivity(), JdSecKillActivity::class.java, arrayOf())
                }
            }
        }
        "baichuan" -> {
            if (item.opener.android_target.isNotEmpty()) {
                // The show parameters ask for the native open type and set the failure mode to
                // AlibcNativeFailModeJumpH5; the target string is passed as the URL argument of
                // openByUrl.
                val showparams = AlibcShowParams()
                showparams.openType = OpenType.Native                                     // 设置阿里百川页面打开方式
                showparams.nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeJumpH5
                // The fragment's activity property is passed as the host here, while the other
                // branches use requireActivity().
                AlibcTrade.openByUrl(
                    activity,
                    "",
                    item.opener.android_target,
                    null,
                    WebViewClient(),
                    WebChromeClient(),
                    showparams,
                    null,
                    null,
                    object : AlibcTradeCallback {
                        override fun onTradeSuccess(tradeResult: AlibcTradeResult?) {
                            AlibcLogger.i("", "request success")
                        }

                        // Every failure is logged with its code and message, but only code -1 also
                        // shows msg to the user as a toast.
                        override fun onFailure(code: Int, msg: String?) {
                            AlibcLogger.e("", "code=$code, msg=$msg")
                            when (code) {
                                -1 -> ToastUtil.toast(msg, requireActivity())
                            }
                        }
                    })
            }
        }
        "other_app" -> {
            if (item.opener.android_target.isNotEmpty()) {
                try {
                    // A view intent lets the system pick an app for the target URI, for example a
                    // scheme registered by another app.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(item.opener.android_target))
                    // When no installed app can handle the URI, startActivity throws
                    // ActivityNotFoundException, which the catch turns into a toast and a printed
                    // stack trace.
                    startActivity(intent)
                } catch (e: Exception) {
                    ToastUtil.toast("未检测到相应客户端", activity!!)
                    e.printStackTrace()
                }
            }
        }
    }
    // The item is returned unchanged whichever branch ran, including none.
    return item
}

/**
 * Opens the target of a slide item according to its opener type.
 */
fun BaseActivity.doOpener(item: PortalData.SlideItem): PortalData.SlideItem {
    // Same routing as the fragment version; the host activity itself serves as the context for
    // every start call and toast.
    val event = CommonData.getInstance().webEvent[item.title]
    if (event != null) {
        pushEvent(event)
    }
    // As in the fragment version, an unknown type or an empty target does nothing beyond the
    // optional event push.
    when (item.opener.type) {
        "webview" -> {
            if (item.opener.android_target.isNotEmpty()) {
                // state.url is set before the web view activity starts because that URL is not
                // placed in the intent; the title goes as "from".
                state.url = item.opener.android_target
                AnkoInternals.internalStartActivity(this, CommonWebViewActivity::class.java,
                    arrayOf("from" to item.title))
            }
        }
        "app" -> {
            // Unmatched activity names fall through silently; adding a screen means adding a
            // branch here and in the fragment version.
            when (item.opener.android_target) {
                "PurchaseRankActivity" -> {
                    AnkoInternals.internalStartActivity(this, PurchaseRankActivity::class.java,
                        arrayOf("position" to item.opener.android_params.position))
                }
                "BrandSaleActivity" -> {
                    AnkoInternals.internalStartActivity(this, BrandSaleActivity::class.java, arrayOf())
                }
                "TypeActivity" -> {
                    AnkoInternals.internalStartActivity(this, TypeActivity::class.java,
                        arrayOf("position" to item.opener.android_params.position))
                }
                "NinePostageActivity" -> {
                    AnkoInternals.internalStartActivity(this, NinePostageActivity::class.java, arrayOf())
                }
                "FirstOrderAwardActivity" -> {
                    AnkoInternals.internalStartActivity(this, FirstOrderAwardActivity::class.java, arrayOf())
                }
                "JdBrandActivity" -> {
                    AnkoInternals.internalStartActivity(this, JdBrandActivity::class.java, arrayOf())
                }
                "CourseActivity" -> {
                    AnkoInternals.internalStartActivity(this, CourseActivity::class.java, arrayOf())
                }
                "PddHomeActivity" -> {
                    AnkoInternals.internalStartActivity(this, PddHomeActivity::class.java, arrayOf())
                }
                "JdHomeActivity" -> {
                    AnkoInternals.internalStartActivity(this, JdHomeActivity::class.java, arrayOf())
                }
                "CompilationActivity" -> {
                    // Keys image, color, type, id and title are filled from the matching
                    // android_params fields.
                    AnkoInternals.internalStartActivity(this, CompilationActivity::class.java,
                        arrayOf(
                            "image" to item.opener.android_params.image,
                            "color" to item.opener.android_params.color,
                            "type" to item.opener.android_params.type,
                            "id" to item.opener.android_params.id,
                            "title" to item.opener.android_params.title
                        ))
                }
                "JdTypeActivity" -> {
                    // The "type" extra carries android_params.jdType.
                    AnkoInternals.internalStartActivity(this, JdTypeActivity::class.java,
                        arrayOf("type" to item.opener.android_params.jdType))
                }
                "JdSelfActivity" -> {
                    AnkoInternals.internalStartActivity(this, JdSelfActivity::class.java, arrayOf())
                }
                "JdSecKillActivity" -> {
                    AnkoInternals.internalStartActivity(this, JdSecKillActivity::class.java, arrayOf())
                }
            }
        }
        "baichuan" -> {
            if (item.opener.android_target.isNotEmpty()) {
                val showparams = AlibcShowParams()
                showparams.openType = OpenType.Native                                     // 设置阿里百川页面打开方式
                showparams.nativeOpenFailedMode = AlibcFailModeType.AlibcNativeFailModeJumpH5
                // Unlike the fragment version, the activity itself is the host, so no nullable
                // activity reference is involved.
                AlibcTrade.openByUrl(
                    this,
                    "",
                    item.opener.android_target,
                    null,
                    WebViewClient(),
                    WebChromeClient(),
                    showparams,
                    null,
                    null,
                    object : AlibcTradeCallback {
                        override fun onTradeSuccess(tradeResult: AlibcTradeResult?) {
                            AlibcLogger.i("", "request success")
                        }

                        // Only code -1 shows the message as a toast; this@doOpener names the
                        // activity because this inside the callback object is the callback itself.
                        override fun onFailure(code: Int, msg: String?) {
                            AlibcLogger.e("", "code=$code, msg=$msg")
                            when (code) {
                                -1 -> ToastUtil.toast(msg, this@doOpener)
                            }
                        }
                    })
            }
        }
        "other_app" -> {
            if (item.opener.android_target.isNotEmpty()) {
                try {
                    val intent =
                        Intent(Intent.ACTION_VIEW, Uri.parse(item.opener.android_target))
                    // A failure to resolve or start the intent is caught below and reported with a
                    // toast on this activity.
                    startActivity(intent)
                } catch (e: Exception) {
                    ToastUtil.toast("未检测到相应客户端", this)
                    e.printStackTrace()
                }
            }
        }
    }
    // Returning the item lets callers chain on the result or pass it on after opening.
    return item
}

// The call forms that name the fragment or activity first, as the slide and menu handlers call them.
@JvmName("doOpenerOf")
fun doOpener(fragment: BaseFragment, item: PortalData.SlideItem) = fragment.doOpener(item)

/**
 * Delegates to the BaseActivity extension and returns the item it returns.
 */
@JvmName("doOpenerOf")
fun doOpener(activity: BaseActivity, item: PortalData.SlideItem) = activity.doOpener(item)
