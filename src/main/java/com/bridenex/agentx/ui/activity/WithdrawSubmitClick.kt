/*
 * Handles a press of the withdraw button. A click within 500 ms of the last accepted one is
 * ignored. Otherwise the amount in edit_money is checked in order: blank, not numeric, zero, above
 * the wallet, below withdraw_min. The first failed check ends the press with a shake or a toast.
 * An amount that passes is posted to api.withdraw. The reply goes through WithdrawSubmitGuard,
 * then to WithdrawSubmitSuccess or WithdrawSubmitError, and the subscription joins the activity's
 * subscriptionList.
 */
package com.bridenex.agentx.ui.activity

import android.view.View
import android.widget.EditText
import android.widget.Toast

import com.bridenex.agentx.R
import com.priremex.app.source.APIs
import com.priremex.app.source.state

import kotlin.coroutines.Continuation

import kotlinx.coroutines.CoroutineScope

import sen.yuan.magic.magic_core.errorShakeAnimation
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Single-click handler for the withdraw button. It validates the amount field and only then posts
 * the withdraw request.
 */
internal class WithdrawSubmitClick(private val button:View, continuation: Continuation<Unit>?, private val activity:WithdrawActivity):(CoroutineScope, View?, Continuation<Unit>)->Any?{
    override fun invoke(scope: CoroutineScope, view: View?, continuation: Continuation<Unit>): Any? {
        // ignore clicks within 500 ms of the previous one
        if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
            // Logs the gap since the last accepted click, e.g. 812 for a press 812 ms after it.
            NLog.e("singleClick",System.currentTimeMillis() - ViewX.touchTime)
            // ViewX.touchTime is shared across views, so a recent click on any view also blocks
            // this one. It is updated only when a click is accepted.
            ViewX.touchViewId = button.id;
            ViewX.touchTime = System.currentTimeMillis()
            // Inside apply, this is the activity, which supplies findViewById, api and
            // withdraw_min; the handlers therefore receive this@WithdrawSubmitClick.
            activity.apply {
                val edtMoney = findViewById<EditText>(R.id.edit_money)
                when{
                    // Empty or whitespace-only text shakes the field and shows no toast.
                    edtMoney.text.isNullOrBlank()-> errorShakeAnimation(edtMoney)
                    // Text that does not parse, such as "abc" or "1.2.3", also shakes the field.
                    edtMoney.text.toString().toDoubleOrNull() == null -> errorShakeAnimation(edtMoney)
                    (findViewById<EditText>(R.id.edit_money).text.toString().toDouble()==0.0)-> Toast.makeText(
                            activity,
                            null,
                            Toast.LENGTH_SHORT
                    ).apply {
                        // Inputs such as 0, 0.0 and 0.00 all parse to 0.0 and get this toast
                        // instead of a request.
                        setText("提现金额不可为0元")
                    }.show()
                    (findViewById<EditText>(R.id.edit_money).text.toString().toDouble() * 100 > state.userProfileData.profile.wallet)-> Toast.makeText(
                            activity,
                            null,
                            Toast.LENGTH_SHORT
                    ).apply {
                        // The amount is scaled ×100 before comparing with wallet: 12.5 becomes
                        // 1250.0 and is refused when wallet is 1000. An amount that passes meets
                        // withdraw_min on the same scale, e.g. 1.2 becomes 120.0 and is refused
                        // when withdraw_min is 150.
                        setText("提现金额不能大于余额")
                    }.show()
                    (findViewById<EditText>(R.id.edit_money).text.toString().toDouble() * 100 < withdraw_min)-> Toast.makeText(
                            activity,
                            null,
                            Toast.LENGTH_SHORT
                    ).apply {
                        // withdraw_min is divided back by 100 for display, so 150 shows as 1.5元.
                        setText("最小提现金额${withdraw_min.toFloat() / 100}元")
                    }.show()
                    else->{
                        // The request body carries the trimmed amount in yuan as a Float, not the
                        // ×100 value used in the checks.
                        api.withdraw(APIs.WithdrawBody(findViewById<EditText>(R.id.edit_money).text.toString().trim().toFloat()))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(WithdrawSubmitGuard(activity,this@WithdrawSubmitClick))
                                .subscribe(
                                        WithdrawSubmitSuccess(activity,this@WithdrawSubmitClick),
                                        WithdrawSubmitError<Any>(activity,this@WithdrawSubmitClick)
                                ).addInList(activity.subscriptionList)

                    }
                }
            }
        }
        // Returns Unit whether the click was accepted or ignored.
        return Unit
    }
}
