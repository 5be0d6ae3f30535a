/*
 * Builds the signed-in user's profile page. `refresh` fetches the "me" data off the main thread
 * and stores it in `state.meData`, then `render` fills avatar, income totals, service expiry
 * colouring, role badge, banner and menu visibility. `render` mixes the fetched `MeData` with
 * `state.userProfileData`, so that profile must already be filled before the first response
 * arrives. `initView` sets up swipe-to-refresh and the banner pager, `initEvent` attaches the tap
 * handlers, and `onResume` reloads the data. The handlers and the banner adapter read
 * `state.meData`, which each successful refresh replaces. `imgList` is shared between `render` and
 * the pager adapter.
 */
package com.priremex.app.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProviders
import com.example.lib_base.img.GlideApp
import com.example.lib_base.ui.commonView.ViewPgSwipeRefreshLayout
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.MeData
import com.priremex.app.source.CommonData
import com.priremex.app.source.state
import com.priremex.app.ui.activity.CourseActivity
import com.priremex.app.ui.activity.MeSlideAdapter
import com.priremex.app.ui.activity.ShareRecordActivity
import com.priremex.app.ui.widget.AddWxDialog
import com.priremex.app.ui.widget.AutoImage
import com.priremex.app.ui.widget.AutoScaleTextView
import com.priremex.app.ui.widget.fonttextview.FontTextView
import com.priremex.app.util.isPkgInstalled
import com.tmall.ultraviewpager.UltraViewPager
import com.tmall.ultraviewpager.UltraViewPagerAdapter
import java.util.Date
import java.util.Locale
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.sdk21.coroutines.onLongClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColorResource
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.app_module.ClipboardManager
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.source.net.NetSource
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDateClass_ss
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_mm
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.hidePhoneMiddle
import sen.yuan.magic.magic_core.xFunctor.onSingleClick
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

class MeFragment : BaseFragment() {
    companion object {
        /**
         * Plain factory; the fragment takes no arguments.
         */
        fun newInstance() = MeFragment()
    }
    /**
     * Stays null until `initView` builds it, and is never built when the token is empty.
     */
    var ultraAdapter: MeSlideAdapter? = null
    /**
     * Wraps `ultraAdapter` for the `UltraViewPager`; it is assigned in the same `initView` step as
     * `ultraAdapter`.
     */
    var ultraViewPagerAdapter: UltraViewPagerAdapter? = null
    /**
     * Fragment-scoped view model obtained in `onActivityCreated`.
     */
    private lateinit var viewModel: MeViewModel
    /**
     * The same list instance is handed to `MeSlideAdapter`, so `render` refills it in place rather
     * than replacing it.
     */
    val imgList = mutableListOf<String>()
    fun refresh(){
        // Turns the pull-to-refresh spinner on even when the refresh came from `onResume` rather
        // than a swipe; `requireView()` throws if the view is gone.
        requireView().findViewById<ViewPgSwipeRefreshLayout>(R.id.refresh_layout).isRefreshing =true
        set_loading(false)
        // Throws if the fragment is detached or its host is not a `MagicBaseActivity`, because of
        // the `!!` and the cast.
        val magicActivity = activity!! as MagicBaseActivity
        // The request runs on the IO scheduler and delivers on the main thread. The subscription
        // is added to the host activity's list, so its lifetime is managed there.
        api.getMeData().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Runs before the success handler, so the spinner stops even if rendering
                    // later fails.
                    requireView().findViewById<ViewPgSwipeRefreshLayout>(R.id.refresh_layout).isRefreshing = false
                }
                .subscribe({
                    // Stored before rendering so that tap handlers reading order, team, settle
                    // URLs or ads see the newest response.
                    state.meData = it.data!!
                    render(it.data!!)
                }, {
                    // Uses the nullable `view` here, so a failure arriving after the view is
                    // destroyed does not throw at this step.
                    view?.findViewById<ViewPgSwipeRefreshLayout>(R.id.refresh_layout)?.isRefreshing = false
                    // Falls back to the `net_error` string when the error carries no message.
                    ToastUtil.toast(it.message ?: getString(R.string.net_error), requireActivity())
                })
                .addInList(magicActivity.subscriptionList)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflates without attaching; the container only supplies layout parameters.
        return inflater.inflate(R.layout.me_fragment, container, false)
    }

    /**
     * Called after every successful refresh. It reapplies every field and replaces the long-click
     * and `onClick` listeners it sets, so repeated calls do not stack handlers.
     */
    fun render(it: MeData) {
        // ORing in the underline flag keeps existing paint flags, and repeating it on each render
        // changes nothing further.
        requireView().findViewById<TextView>(R.id.text_copy).paintFlags =
            requireView().findViewById<TextView>(R.id.text_copy).paintFlags or Paint.UNDERLINE_TEXT_FLAG //加下划线
        requireView().findViewById<TextView>(R.id.click_pay).paintFlags =
            requireView().findViewById<TextView>(R.id.click_pay).paintFlags or Paint.UNDERLINE_TEXT_FLAG //加下划线
        // `layout_copy` is assigned again further down from `ws_enabled`, and that later value is
        // what remains visible.
        requireView().findViewById<LinearLayout>(R.id.layout_copy).visibility = if (state.userProfileData.taoke.settle_enabled == 0) View.GONE else View.VISIBLE
        // The FAQ handler also receives the current `MeData`; `with(...) { invoke(v) }` calls the
        // handler object's `invoke`.
        requireView().findViewById<LinearLayout>(R.id.layout_faq).onClick { v -> with(MeFaqClick(v!!, this@MeFragment, it)) { invoke(v) } }
        requireView().findViewById<LinearLayout>(R.id.layout_yun).onClick { v -> with(MeYunfadanClick(v!!, this@MeFragment)) { invoke(v) } }
        // Only when ads exist is `imgList` cleared and refilled. With no ads the previous images
        // stay in the list while the banner is hidden.
        if(it.ads.isNotEmpty()){
            imgList.clear()
            requireView().findViewById<ConstraintLayout>(R.id.cl_banner).visibility = View.VISIBLE
            // Images are added in `ads` order, which the banner's tap callback relies on when it
            // indexes `state.meData.ads` by position.
            it.ads.forEach {
                imgList.add(it.image)
            }
            // Makes the pager pick up the refilled `imgList`.
            requireView().findViewById<UltraViewPager>(R.id.view_pager).refresh()
        }else{
            requireView().findViewById<ConstraintLayout>(R.id.cl_banner).visibility = View.GONE
        }
        val profile = it.profile
        // Loads the avatar cropped, with `default_user_avatar` used as the fallback image.
        GlideApp.getInstance().glideLoadCrop(context!!,profile.avatar,requireView().findViewById(R.id.image_avatar),R.mipmap.default_user_avatar)
        // The stored total is in hundredths and is divided by 100 before formatting; for example
        // 12345 becomes 123.45 and is then passed through `cleanEndNumber` and `to2DecimalString`.
        requireView().findViewById<TextView>(R.id.text_total_income).text = "¥" + (profile.total_income / 100F).toString().cleanEndNumber().to2DecimalString()
        requireView().findViewById<TextView>(R.id.text_user_phone).text = profile.phone.hidePhoneMiddle()
        // `ll_name` and `view_name` are always set opposite to each other: the name row shows when
        // a name exists, otherwise the placeholder view does.
        requireView().findViewById<LinearLayout>(R.id.ll_name).visibility = if (TextUtils.isEmpty(profile.name)) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.view_name).visibility = if (TextUtils.isEmpty(profile.name)) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tv_name).text = profile.name
        // A long press always logs the event, but copies only a non-empty name. `state.clipText`
        // is set too, next to the system clipboard.
        requireView().findViewById<LinearLayout>(R.id.ll_name).onLongClick {
            pushEvent("长按用户名一次")
            if (profile.name != "") {
                state.clipText = profile.name
                ClipboardManager(context!!).copyInClipboard(profile.name)
                ToastUtil.toast(getString(R.string.copy_success),requireActivity())
            }
        }
        //显示支付入口
        if(state.userProfileData.taoke.show_pay_entry){
            requireView().findViewById<LinearLayout>(R.id.layout_pay).visibility = View.VISIBLE
            // The millisecond difference is divided by 3600000 to get whole hours, truncated
            // toward zero, and compared with 168 hours (7 days); 200 hours left gives white. An
            // unparseable date counts as time 0, giving a large negative value.
            val date = ((UTC8ToDateClass_ss(profile.ws_service_expired_at)?.time ?: 0L) - Date().time) / 3600000 >= 168
            if(date){
                //剩余服务时间不少于7天
                requireView().findViewById<TextView>(R.id.text_expired_at).textColorResource = R.color.white
            }else{
                // A difference greater than 0 needs at least one full hour left: 30 minutes
                // remaining truncates to 0 and falls to the red branch, as does any past date.
                val dd = ((UTC8ToDateClass_ss(profile.ws_service_expired_at)?.time ?: 0L) - Date().time) / 3600000 > 0
                if(dd){
                    //还在服务时间内
                    requireView().findViewById<TextView>(R.id.text_expired_at).textColorResource = R.color.renew
                }else{
                    //已经过期
                    requireView().findViewById<TextView>(R.id.text_expired_at).textColorResource = R.color.red
                }
            }
            // The text is set in all three colour cases, after the colour is chosen.
            requireView().findViewById<TextView>(R.id.text_expired_at).text = "服务到期时间："+UTC8ToDate_mm(profile.ws_service_expired_at)
        }else{
            requireView().findViewById<LinearLayout>(R.id.layout_pay).visibility = View.GONE
        }
        // Badge visibility comes from the cached user profile, not from the freshly fetched
        // `MeData`.
        requireView().findViewById<LinearLayout>(R.id.tuanzhang).visibility = if(state.userProfileData.profile.is_team_leader==1) View.VISIBLE else View.GONE
        // The senior flag picks the background, label and icon together in these three lines; a
        // value of 1 gives the red, senior set.
        requireView().findViewById<LinearLayout>(R.id.tuanzhang).backgroundResource = if(state.userProfileData.profile.is_senior_team_leader==1) R.drawable.bg_tuanzhang_red else R.drawable.bg_tuanzhang_yellow
        requireView().findViewById<TextView>(R.id.tuanzhang_tv).text = getString(if(state.userProfileData.profile.is_senior_team_leader==1) R.string.senior_partner else R.string.partner)
        requireView().findViewById<ImageView>(R.id.iv_tuanzhang).imageResource = if(state.userProfileData.profile.is_senior_team_leader==1) R.drawable.icon_seniormemberall else R.drawable.icon_partner
        // When `ws_enabled` is 0, the menu, team and copy entries hide while the add-leader entry
        // and the earn banner show; otherwise the reverse.
        requireView().findViewById<LinearLayout>(R.id.root_menu_view).visibility =  if(state.userProfileData.profile.ws_enabled==0) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layout_my_teams).visibility =  if(state.userProfileData.profile.ws_enabled==0) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.layout_add_leader).visibility =  if(state.userProfileData.profile.ws_enabled==0) View.VISIBLE else View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.cl_banner_earn).visibility = if(state.userProfileData.profile.ws_enabled==0) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.layout_copy).visibility =   if(state.userProfileData.profile.ws_enabled==0) View.GONE else View.VISIBLE
        // This combines ws_enabled with the ads check above, so with ws_enabled == 0 the banner
        // stays hidden even when ads exist, and with no ads it stays hidden too.
        requireView().findViewById<ConstraintLayout>(R.id.cl_banner).visibility =  if(state.userProfileData.profile.ws_enabled==0 || it.ads.isEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<FontTextView>(R.id.text_invitation_code).text = "${resources.getString(R.string.invite_code_two)} ${profile.invite_code}"
        // Kept on the fragment so that handlers given this fragment can reach the latest invite
        // code.
        code = profile.invite_code
        // Only a `ws_status` of exactly 1 shows the logged-in label.
        requireView().findViewById<TextView>(R.id.text_weixin).text = getString(if (profile.ws_status == 1L) R.string.has_login else R.string.wx_login)
        val report = it.report
        // Each period sums its three income parts, then divides by 100; for example 100 + 250 + 50
        // = 400 becomes 4.0 before formatting. The next three lines repeat this for the other
        // periods.
        requireView().findViewById<TextView>(R.id.text_today_income).text =((report.today.income_agent_total + report.today.income_self_total + report.today.income_family_total) / 100F).toString().cleanEndNumber().to2DecimalString()
        requireView().findViewById<TextView>(R.id.text_yesterday_income).text = ((report.yesterday.income_agent_total + report.yesterday.income_self_total + report.yesterday.income_family_total) / 100F).toString().cleanEndNumber().to2DecimalString()
        requireView().findViewById<TextView>(R.id.text_month_income).text = ((report.month.income_agent_total + report.month.income_self_total + report.month.income_family_total) / 100F).toString().cleanEndNumber().to2DecimalString()
        requireView().findViewById<TextView>(R.id.text_last_month_income).text = ((report.last_month.income_agent_total + report.last_month.income_self_total + report.last_month.income_family_total) / 100F).toString().cleanEndNumber().to2DecimalString()
    }
    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // `ViewModelProviders.of(this)` ties the instance to this fragment, so it survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(MeViewModel::class.java)
    }
    /**
     * `cities` and `locals` are parallel arrays: entry i of one matches entry i of the other.
     */
    val cities = arrayOf<String>("中文（简体）", "ئۇيغۇر تىلى")
    val locals = arrayOf<Locale>(Locale.SIMPLIFIED_CHINESE, Locale("wu"))
    /**
     * Most handlers build a fresh `Me*Click` object on each tap with the tapped view and this
     * fragment. `cl_income` and `layout_income` share the same income-details handler.
     */
    override fun initEvent() {
        super.initEvent()
        requireView().findViewById<ConstraintLayout>(R.id.cl_income).onClick { MeIncomeDetailsClick(it!!, this@MeFragment)(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layout_pay).setOnClickListener { MePayClick(it, this@MeFragment).onClick() }
        requireView().findViewById<TextView>(R.id.text_copy).setOnClickListener { MeInviteCodeCopyClick(it, this@MeFragment).onClick() }
        requireView().findViewById<ConstraintLayout>(R.id.cl_banner_earn).onSingleClick {
            // 只拦截点击，不做处理
        }
        requireView().findViewById<LinearLayout>(R.id.ll_video).setOnClickListener { onVideoHelpClick(it) }
        requireView().findViewById<ImageView>(R.id.image_setting).onClick { MeSettingClick(it!!, this@MeFragment)(this, it) }
        requireView().findViewById<AutoScaleTextView>(R.id.text_withdraw).onClick { MeWithdrawClick(it!!, this@MeFragment)(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layout_income).onClick { MeIncomeDetailsClick(it!!, this@MeFragment)(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layout_my_groups).onClick { MeWxGroupClick(it!!, this@MeFragment)(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layout_my_order).onClick { MeOrderClick(it!!, this@MeFragment)(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layout_share_setting).onSingleClick {
            pushEvent("分享设置")
            // Share settings are the web page that FriendFragment and MaterialShareActivity open.
            state.url = state.userProfileData.yfd_settings_url
            // The intent carries only a `from` label; the page address travels through
            // `state.url`, which is assigned just before the launch.
            requireActivity().startActivity<CommonWebViewActivity>("from" to "发单设置")
        }
        requireView().findViewById<LinearLayout>(R.id.layout_share_record).onSingleClick {
            pushEvent("分享记录")
            // Opens the share record screen with no extras.
            Intent(requireActivity(), ShareRecordActivity::class.java).let {
                startActivity(it)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.layout_find_order).onSingleClick {
            pushEvent("找回订单")
            Intent(requireActivity(), CommonWebViewActivity::class.java).run {
                 val extras = mapOf("from" to "漏订单查询")
                extras.forEach { putExtra(it.key, it.value) }
                 // A null order URL is stored as an empty string rather than null.
                 state.url = state.meData.order_url ?: ""
                startActivity(this)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.layout_my_teams).onSingleClick {
            pushEvent("我的团队")
            Intent(requireActivity(), CommonWebViewActivity::class.java).run {
                val extras = mapOf("from" to "团队详情")
                extras.forEach { putExtra(it.key, it.value) }
                // Same pattern as the order lookup: `state.url` takes the team URL, or an empty
                // string when it is null.
                state.url = state.meData.team_url ?: ""
                startActivity(this)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.layout_feedback).onSingleClick {
            // This version has no feedback screen: the tap is only recorded.
            pushEvent("意见反馈")
        }
        requireView().findViewById<LinearLayout>(R.id.layout_collect).setOnClickListener { MeCollectionClick(it, this@MeFragment).onClick() }
        requireView().findViewById<LinearLayout>(R.id.layout_weixin).setOnClickListener { MeWeixinLoginClick(it, this@MeFragment).onClick() }
        requireView().findViewById<LinearLayout>(R.id.layout_invite).setOnClickListener { MeInviteClick(it, this@MeFragment).onClick() }
        requireView().findViewById<LinearLayout>(R.id.layout_add_leader).setOnClickListener { onAddLeaderClick(it) }
        requireView().findViewById<LinearLayout>(R.id.layout_copy).onSingleClick{
            pushEvent("商品复制")
            val intent = Intent(context, CommonWebViewActivity::class.java)
            // Reads `settle_url` from the last fetched data, so it depends on a refresh having
            // completed.
            state.url = state.meData.settle_url ?: ""
            intent.putExtra("from", "商品复制")
            startActivity(intent)
        }
        requireView().findViewById<LinearLayout>(R.id.layout_word).onClick { MeCommonWordClick(it!!, this@MeFragment)(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layout_teacher).onSingleClick{
            pushEvent("教学基地")
            requireActivity()!!.startActivity<CourseActivity>()
        }
        requireView().findViewById<LinearLayout>(R.id.layout_rank).onClick { MeRankingClick(it!!, this@MeFragment)(this, it) }
        requireView().findViewById<LinearLayout>(R.id.layout_mall).onClick { MePersonalStoreClick(it!!, this@MeFragment)(this, it) }
        requireView().findViewById<LinearLayout>(R.id.btn_add_wx).setOnClickListener { MeAddWxClick(it, this@MeFragment).onClick() }
        // The two language buttons route to separate handlers, not through `cities` and `locals`.
        requireView().findViewById<AutoImage>(R.id.btnCn).setOnClickListener { onChineseClick(it) }
        requireView().findViewById<AutoImage>(R.id.btnWu).setOnClickListener { onUyghurClick(it) }
    }

    /**
     * Empty until the first `render` assigns the invite code.
     */
    var code = ""
    /**
     * Shows `AddWxDialog` with the id passed in its arguments under `wx_id`; only the dialog's
     * `add` callback triggers any action here.
     */
    fun showWxDialog(wxId: String) {

        val dialog = AddWxDialog()
        val bundle = Bundle()
        bundle.putString("wx_id", wxId)
        dialog.arguments = bundle
        dialog.setListener(object : AddWxDialog.OnClickListener {
            override fun add() {
                // The id is recorded in `state` as the app's own clip text, then copied to the
                // system clipboard.
                state.setClipTextBySelf(wxId)
                ClipboardManager(context!!).copyInClipboard(wxId)
                ToastUtil.toast(getString(R.string.copy_success),requireActivity())
                // The app is opened through its launch intent only when the package is installed;
                // otherwise a toast is shown.
                if (this@MeFragment.isPkgInstalled(requireActivity(), "com.tencent.mm")) {
                    val launchIntent = requireActivity().packageManager.getLaunchIntentForPackage("com.tencent.mm")
                    startActivity(launchIntent)
                } else {
                    ToastUtil.toast("你还未安装微信", requireActivity())
                }
            }
        }).show(fragmentManager!!, "")
    }


    override fun initView() {
        super.initView()
        // Without a token, neither swipe-to-refresh nor the banner pager is set up, and `onResume`
        // skips `refresh` for the same reason.
        if (NetSource.token.isEmpty()) {
            return
        }

        requireView().findViewById<ViewPgSwipeRefreshLayout>(R.id.refresh_layout).apply {
            // The refresh spinner cycles through these four colours.
            setColorSchemeColors(Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN)
            setOnRefreshListener { refresh() }
        }

        //图片轮播
        requireView().let {
            // The callback receives the tapped position and indexes `state.meData.ads` with it. It
            // pushes an event only when `webEvent` maps the ad title, and opens the ad link in the
            // web screen.
            ultraAdapter = MeSlideAdapter(imgList, requireActivity(), {
                val value = CommonData.getInstance().webEvent.get(state.meData.ads[it].title)
                value?.let { it1 -> pushEvent(it1) }
                state.url = state.meData.ads[it].link
                AnkoInternals.internalStartActivity(requireActivity(), CommonWebViewActivity::class.java, arrayOf("from" to state.meData.ads[it].title))
            })
            ultraViewPagerAdapter = UltraViewPagerAdapter(ultraAdapter)
            it.findViewById<UltraViewPager>(R.id.view_pager).setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)
            it.findViewById<UltraViewPager>(R.id.view_pager).adapter = ultraViewPagerAdapter
            // The indicator is created here, configured on the following lines, and applied by
            // `build()`.
            it.findViewById<UltraViewPager>(R.id.view_pager).initIndicator()
            it.findViewById<UltraViewPager>(R.id.view_pager).indicator.apply {
                setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                setFocusColor(Color.WHITE)
                setNormalColor(Color.GRAY)
                // Converts 3 dp to pixels for the indicator dots; at density 2.0 this gives 6 px,
                // truncated by `toInt()`.
                setRadius(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        3f,
                        it.findViewById<UltraViewPager>(R.id.view_pager).resources.displayMetrics
                    ).toInt()
                )
                setGravity(Gravity.END or Gravity.BOTTOM)
                setMargin(0, 0, 20, 30)
                setIndicatorPadding(10)
            }.build()
            // The banner wraps around endlessly and advances every 5000 ms.
            it.findViewById<UltraViewPager>(R.id.view_pager).setInfiniteLoop(true)
            it.findViewById<UltraViewPager>(R.id.view_pager).setAutoScroll(5000)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the page refreshes each time the user returns to it.
        if (NetSource.token.isNotEmpty()) {
            refresh()
        }
    }
}
