/*
 * Validates the withdraw amount typed into edit_money against zero, the user's wallet and
 * activity.withdraw_min, all compared in cents, and either shows one toast for the first rule
 * broken or hands the amount to activity.showConfirmDialog. The one-second gate reads and writes
 * ViewX.touchTime, which the adapters' click gates also use, so a recent gated click elsewhere
 * also blocks this one.
 */
package com.priremex.app.ui.activity

import android.view.View
import android.widget.EditText
import com.example.lib_base.util.ToastUtil
import com.priremex.app.R
import com.priremex.app.source.state
import java.math.BigDecimal
import sen.yuan.magic.magic_core.errorShakeAnimation
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

/**
 * Withdraw button handler. It validates the typed amount and opens the confirmation dialog only
 * when every check passes.
 */
internal class WithdrawButtonClick(private val clickedView: View, private val activity: WithdrawActivity) {
    /**
     * With a wallet of 5000 and a minimum of 1000, typing 12.5 gives 1250 and passes every check
     * to the dialog; 60 gives 6000 and the over-balance toast; 5 gives 500 and the minimum toast.
     */
    fun onSingleClick() {
        // Clicks within a second of the previous one are ignored
        if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            // Recording this view and time makes the next click within a second get dropped.
            ViewX.touchViewId = clickedView.id
            ViewX.touchTime = System.currentTimeMillis()
            val moneyInput = activity.findViewById<EditText>(R.id.edit_money)
            val moneyString = moneyInput.text
            // Empty or whitespace-only input only shakes the field, with no toast.
            if (moneyString == null || moneyString.isBlank()) {
                moneyInput.errorShakeAnimation()
                return
            }
            // These are declared outside the try so the checks below can use them, and they count
            // as assigned there because the catch always returns.
            val withDrawMoney: BigDecimal
            val inputMoney: BigDecimal
            val current_balance: BigDecimal
            val min_money: BigDecimal
            // A parse failure of the input, the wallet or the minimum shows the same format toast
            // and stops.
            try {
                // BigDecimal parsing accepts a leading sign and exponent forms such as 1E2, and
                // rejects grouping commas, so 1,000 lands in the format toast.
                withDrawMoney = BigDecimal(activity.findViewById<EditText>(R.id.edit_money).text.toString())
                // amounts are compared in cents
                inputMoney = withDrawMoney.multiply(BigDecimal(100))
                // Wallet and minimum are used unscaled, so they are in cents like inputMoney. For
                // example, 12.5 typed becomes 1250.
                current_balance = BigDecimal(state.userProfileData.profile.wallet)
                min_money = BigDecimal(activity.withdraw_min)
            } catch (e: Exception) {
                ToastUtil.toast(
                    activity.getString(R.string.digit_format_need),
                    activity
                )
                return
            }
            // compareTo ignores scale, so "0" and "0.00" both count as zero. Zero is checked
            // before the balance and the minimum.
            if (inputMoney.compareTo(BigDecimal(0)) == 0) {
                ToastUtil.toast(
                    activity.getString(R.string.withdraw_0_least),
                    activity
                )
            } else if (inputMoney.compareTo(current_balance) > 0) {
                // Balance is checked before the minimum, so an amount both above the wallet and
                // below the minimum gets only this toast.
                ToastUtil.toast(activity.getString(R.string.withdraw_outbound), activity)
            } else if (inputMoney.compareTo(min_money) < 0) {
                // The minimum is shown divided by 100 as a Float, so a withdraw_min of 1000
                // appears as 10.0 between the two message strings.
                ToastUtil.toast(
                    activity.getString(R.string.least_withdraw).plus(
                        "${(activity.withdraw_min.toFloat()
                                / 100)}${activity.getString(R.string.least_withdraw2)}"
                    ),
                    activity
                )
            } else {
                // The dialog gets the amount as typed, not the cents value.
                activity.showConfirmDialog(withDrawMoney.toFloat())
            }
        }
    }
}
