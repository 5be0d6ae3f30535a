/*
 * Builds the signed-in user's "me" page: avatar and masked phone, income totals, partner badge,
 * service expiry, an ad banner and rows that open other screens. When the fragment resumes with a
 * non-empty token, it calls the refresh lambda built by MeRefresh, and initView attaches that same
 * lambda to swipe-to-refresh. render fills the views from MeData and also reads flags from the
 * global state.userProfileData. It stores the invite code in code, which the share and copy
 * handlers set up in initEvent read later. Clicks either start activities, pass a URL through
 * state.url to CommonWebViewActivity, or hand off to helpers such as payClick and onSingleClick.
 */
package com.bridenex.agentx.ui

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcShowParams
import com.alibaba.baichuan.android.trade.model.OpenType
import com.bridenex.agentx.BuildConfig
import com.bridenex.agentx.R
import com.bridenex.agentx.base.BaseFragment
import com.bridenex.agentx.ui.activity.CommonWordActivity
import com.bridenex.agentx.ui.activity.IncomeDetailsActivity
import com.bridenex.agentx.ui.activity.MyWXGroupActivity
import com.bridenex.agentx.ui.activity.SettingActivity
import com.bridenex.agentx.ui.activity.ShareRecordActivity
import com.bridenex.agentx.ui.activity.TeacherActivity
import com.bridenex.agentx.ui.activity.WithdrawActivity
import com.priremex.app.data_transfer_object.MeData
import com.priremex.app.source.state
import java.util.Date
import kotlinx.android.synthetic.main.me_fragment.view.*
import org.jetbrains.anko.AnkoContextImpl
import org.jetbrains.anko.imageView
import org.jetbrains.anko.setTextColorResource
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.toast
import org.jetbrains.anko.toast
import sen.yuan.magic.magic_core.app_module.GlideApp
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDateClass_ss
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_mm
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.hidePhoneMiddle
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class MeFragment : BaseFragment() {

    companion object {
        fun newInstance() = MeFragment()
    }

    /**
     * One lambda is created per fragment, so the onResume call and the swipe listener trigger the
     * same refresh logic.
     */
    val refresh: () -> Unit = MeRefresh(this)

    /**
     * Stays empty until render runs, so sharing or copying before the first render sends an empty
     * code.
     */
    var code =""

    /**
     * Must run while the fragment's view exists: the !! on the paint flags and on the avatar
     * target throw if view is null.
     */
    fun render(meData: MeData) {
        NLog.e("render_","null-error:"+view?.layout_copy)
        // OR-ing in UNDERLINE_TEXT_FLAG keeps the other paint flags, and repeated renders leave
        // the flag set only once.
        view?.text_copy?.paintFlags=view?.text_copy?.paintFlags!!.or(Paint.UNDERLINE_TEXT_FLAG)
        view?.click_pay?.paintFlags=view?.click_pay?.paintFlags!!.or(Paint.UNDERLINE_TEXT_FLAG)

        // Visibility comes from the global settle_enabled flag, not from meData; zero hides the
        // copy row and any other value shows it.
        view?.layout_copy?.visibility=if(state.userProfileData.taoke.settle_enabled==0){
          View.GONE
        }else{
          View.VISIBLE
        }
        // The URL reaches CommonWebViewActivity through the shared state.url, so it is written
        // just before launch; the listener is replaced on every render.
        view?.layout_faq?.onClick{
            state.url = meData.faq
            activity?.startActivity<CommonWebViewActivity>("from" to "常见问题")
        }
        view?.banner_view?.clearView()

        // With ads, the banner is cleared and cancelled, gets one ImageView per ad and then
        // notifyData. An empty list hides the whole banner container instead.
        if (meData.ads.isNotEmpty()) {
            view?.cl_banner?.visibility = View.VISIBLE
            view?.banner_view?.clearView()
            view?.banner_view?.cancel()
            for (ad in meData.ads) {
                view?.banner_view?.addView(
                    UI {}.imageView {
                        GlideApp.with(context).load(ad.image).centerCrop().into(this)
                        // Ads with an empty link get no click listener at all.
                        if (ad.link.isNotEmpty()) onClick {
                            // Links containing "/vc/" open through AlibcTrade natively; every other
                            // link opens in the web view (adSingleClick).
                            if (ad.link.contains("/vc/")) {
                                // Native open type with throwaway WebView and client objects; the
                                // callback is empty, so the trade result is ignored.
                                AlibcShowParams().apply { openType = OpenType.Native }.let {
                                    AlibcTrade.openByUrl(
                                        activity,
                                        ad.link,
                                        null,
                                        WebView(activity),
                                        WebViewClient(),
                                        WebChromeClient(),
                                        it, null, emptyMap(),
                                        AlibcTradeCallback {}
                                    )
                                }
                            }
                            else
                                adSingleClick(it!!, AnkoContextImpl(requireContext(), this@MeFragment, false), ad)
                        }
                    }
                )
            }
            view?.banner_view?.notifyData()

        } else view?.cl_banner?.visibility = View.GONE

        NLog.e("meData_","1")

        val profile = meData.profile
        GlideApp.with(context!!).load(profile.avatar)
            .placeholder(R.mipmap.default_user_avatar).circleCrop()
            .into(view?.image_avatar!!)

        // total_income is divided by 100f before formatting, so a value of 12345 becomes 123.45f
        // and the string "123.45" before cleanEndNumber and to2DecimalString run.
        view?.text_total_income?.text =
            "¥${((profile.total_income / 100f).toString()).cleanEndNumber().to2DecimalString()}"
        NLog.e("meData_","1_2")

        view?.text_user_phone?.text = profile.phone.hidePhoneMiddle()

            if (state.userProfileData.taoke.show_pay_entry) {
                view?.layout_pay?.visibility = View.VISIBLE
                    // Expiry text color: more than a week left, less than a week left, or expired
                    val valueOf = (UTC8ToDateClass_ss(profile.ws_service_expired_at)
                        ?.let { it.time } ?: 0) - Date().time

                    // Hours left, truncated toward zero. If the expiry fails to parse, the
                    // subtraction starts from 0 and gives a large negative, which ends in red.
                    // Example: 200 hours is at least 168, so white; 30 hours is renew; 0.5 hours
                    // divides to 0, so red.
                    val time4 = valueOf / (60 * 60 * 1000)
                    if (time4 >= 24 * 7) {
                        view?.text_expired_at?.setTextColorResource(R.color.white)
                    } else {
                        // Recomputes the difference with a fresh Date; the result is practically
                        // the same as valueOf.
                        val valueOf2 = (UTC8ToDateClass_ss(profile.ws_service_expired_at)
                            ?.let { it.time } ?: 0) - Date().time
                        if (valueOf2 / (60 * 60 * 1000) > 0) {
                            view?.text_expired_at?.setTextColorResource(R.color.renew)

                        } else view?.text_expired_at?.setTextColorResource(R.color.red)

                    }
            // The expiry text is set only when the pay entry is shown; otherwise the row is just
            // hidden.
            view?.text_expired_at?.text = "服务到期时间：${profile.ws_service_expired_at.UTC8ToDate_mm()}"

        } else {
            view?.layout_pay?.visibility = View.GONE
        }

        // is_team_leader only controls visibility. The senior flag alone picks the background, the
        // label and the icon, so the three always agree with each other.
        view?.tuanzhang?.visibility=if(state.userProfileData.profile.is_team_leader==1){
            View.VISIBLE
        }else{
            View.GONE
        }
        view?.tuanzhang?.setBackgroundResource(if(state.userProfileData.profile.is_senior_team_leader==1){
               R.drawable.bg_tuanzhang_red
        }else{
            R.drawable.bg_tuanzhang_yellow
        })
        view?.tuanzhang_tv?.text=if(state.userProfileData.profile.is_senior_team_leader==1){
            "高级合伙人"
        }else{
            "合伙人"
        }
        view?.iv_tuanzhang?.setImageResource(if(state.userProfileData.profile.is_senior_team_leader==1){
            R.drawable.icon_seniormemberall
        }else{
            R.drawable.icon_partner
        })
        view?.text_invitation_code?.text = "邀请码 ${profile.invite_code}"
    // Saved for the invite-share and copy handlers in initEvent.
    code = profile.invite_code

        // ws_status is a Long, so it is compared with 1L; every other value shows the login
        // prompt.
        view?.text_weixin?.text = if (profile.ws_status == 1L) "已登录" else "微信登录"

        NLog.e("meData_","2")

        val report = meData.report

        // Each period sums agent, self and family income and divides by 100f, for example 500 +
        // 250 + 0 gives 7.5 before formatting; yesterday, month and last month below follow the
        // same pattern.
        view?.text_today_income?.text =
            ((report.today.income_agent_total + report.today.income_self_total + report.today.income_family_total) / 100f).toString()
                .cleanEndNumber().to2DecimalString()

        view?.text_yesterday_income?.text =
            ((report.yesterday.income_agent_total + report.yesterday.income_self_total + report.yesterday.income_family_total) / 100f).toString()
                .cleanEndNumber().to2DecimalString()

        view?.text_month_income?.text =
            ((report.month.income_agent_total + report.month.income_self_total + report.month.income_family_total) / 100f).toString()
                .cleanEndNumber().to2DecimalString()

        view?.text_last_month_income?.text =
            ((report.last_month.income_agent_total + report.last_month.income_self_total + report.last_month.income_family_total) / 100f).toString()
                .cleanEndNumber().to2DecimalString()
    }

    override fun initView() {
        super.initView()
        //不判断，未登录崩溃
        if (NetSource.token.isEmpty()) return

        // Without a token the early return above skips these lines, so swipe-to-refresh has no
        // listener and does nothing.
        view?.refresh_layout?.setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
        view?.refresh_layout?.setOnRefreshListener(refresh)
    }

    /**
     * Only wires listeners; the values they use, such as code and state.url, are read when a click
     * happens, not when the listener is attached.
     */
    override fun initEvent() {
        super.initEvent()

        view?.layout_pay?.onClick {
            payClick(it!!)
        }
        view?.image_setting?.onClick {
            startActivity(Intent(activity, SettingActivity::class.java))
        }
        view?.text_withdraw?.onClick {
            activity?.startActivity<WithdrawActivity>()
        }
        view?.layout_income?.onClick {

            activity?.startActivity<IncomeDetailsActivity>()
        }
        view?.layout_my_groups?.onClick {
            activity?.startActivity<MyWXGroupActivity>()
        }
        view?.layout_my_order?.onClick {
            onSingleClick(it!!)
        }
        view?.layout_share_record?.onClick {
            activity?.startActivity<ShareRecordActivity>()
        }
        view?.layout_find_order?.onClick {
            onSingleClick(it!!)
        }
        view?.layout_my_teams?.onClick {
            myTeamClick(it!!)
        }
        view?.layout_feedback?.onClick {
            feedbackClick(it!!)
        }
        view?.layout_collect?.onClick{
            collectionClick(it!!)
        }
        view?.layout_weixin?.onClick {
            weixinLoginClick(it!!)
        }
        view?.layout_invite?.onClick {
            // Sends plain text through a chooser; the text embeds code twice, once alone and once
            // in the invite URL under BuildConfig.AGENT_HOST.
            activity?.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_SUBJECT, "【示例应用】")
                putExtra(
                    Intent.EXTRA_TEXT,
                    "我正在安心赚钱，示例应用一键生成文案，一站式发圈，操作简单轻轻松松就赚钱了。快来和我一起赚钱吧~" +
                            " 邀请码：${code} ${BuildConfig.AGENT_HOST}/invite?code=${code}"
                )
            }, "分享"))
        }
        view?.layout_copy?.onClick{
            // Copies the trimmed code, so stray whitespace from the profile does not reach the
            // clipboard.
            val cmb = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as  ClipboardManager
            cmb.text = code.trim()
            toast("已复制")
        }
        view?.layout_word?.onClick {
            activity?.startActivity<CommonWordActivity>()
        }
        view?.layout_teacher?.onClick {
            // The teacher page gets its URL as an intent extra, unlike the FAQ and rank pages,
            // which use state.url.
            activity?.startActivity<TeacherActivity>("url" to "${BuildConfig.AGENT_HOST}/yun/teacher")
        }
        view?.layout_rank?.onClick {
            // Sets state.url and launches without the "from" extra that the FAQ row passes.
            state.url = "${BuildConfig.AGENT_HOST}/yun/rank"
            activity?.startActivity<CommonWebViewActivity>()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.me_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Runs on every resume, so the page reloads after returning from any of the screens it opens;
     * with no token nothing is fetched.
     */
    override fun onResume() {
        super.onResume()
        if (NetSource.token.isNotEmpty()) {
            refresh()

        }
    }



}
