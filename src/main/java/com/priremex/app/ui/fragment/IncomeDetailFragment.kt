/*
 * Shows one period's figures. On the first layout they come from the cached profile, and on each
 * ActionRefreshIncomeDetail a fresh profile is fetched and the figures are redrawn. The period
 * comes from the arguments bundle, so it survives recreation of the fragment.
 */
package com.priremex.app.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.priremex.app.R
import com.priremex.app.actions.ActionRefreshIncomeDetail
import com.priremex.app.actions.refreshUserProfile
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.UserProfileData
import com.priremex.app.source.state
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString
import sen.yuan.magic.magic_core.xFunctor.onAction

/**
 * One tab of IncomeDetailsActivity: the order counts and incomes of one period of the profile's
 * report (0 today, 1 yesterday, 2 this month, 3 last month). It reloads the profile whenever the
 * screen refreshes (ActionRefreshIncomeDetail).
 */
class IncomeDetailFragment : BaseFragment() {
    private var position = 0

    companion object {
        fun newInstance(position: Int) = IncomeDetailFragment().apply {
            arguments = Bundle().apply { putInt("position", position) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A missing argument gives 0, the today period.
        position = arguments?.getInt("position", 0) ?: 0
        return inflater.inflate(R.layout.fragment_income_detail, container, false)
    }

    override fun initView() {
        super.initView()
        // state.userProfileData is used as it is, so the first draw shows whatever profile was
        // last cached.
        show(state.userProfileData)
    }

    override fun initEvent() {
        super.initEvent()
        onAction<ActionRefreshIncomeDetail> {
            // The view check skips the reload while the fragment has no view, because show calls
            // requireView, which would throw.
            if (view != null) refreshUserProfile({ show(it) })
        }
    }

    private fun show(profile: UserProfileData) {
        val report = profile.report
        // Any position above 2, or a negative one, falls through to last_month.
        val detail = when (position) {
            0 -> report.today
            1 -> report.yesterday
            2 -> report.month
            else -> report.last_month
        }
        val root = requireView()
        // Incomes are in hundredths.
        root.findViewById<TextView>(R.id.text_count_self).text = "自购订单：" + detail.count_self.toLong()
        root.findViewById<TextView>(R.id.text_count_team).text = "团队订单：" + detail.count_team.toLong()
        root.findViewById<TextView>(R.id.text_income_self).text = "自购收益：￥" + (detail.income_self_total / 100).toString().to2DecimalString()
        root.findViewById<TextView>(R.id.text_income_team).text = "团队收益：￥" + (detail.income_team_total / 100).toString().to2DecimalString()
        root.findViewById<TextView>(R.id.text_income_agent).text = "代理收益：￥" + (detail.income_agent_total / 100).toString().to2DecimalString()
    }
}
