/*
 * Starts a one-second CountDownTimer on a TextView that shows the remaining seconds, then
 * R.string.get_code_change when it finishes.
 */
package com.priremex.app.base

import android.os.CountDownTimer
import android.widget.TextView
import com.priremex.app.R

fun TextView.countDown(timeLong: Long) = object : CountDownTimer(timeLong * 1000, 1000) {
    var time = timeLong
    override fun onFinish() {
        text = context.getString(R.string.get_code_change)
    }

    override fun onTick(millisUntilFinished: Long) {
        text = "${time--}秒"
    }
}.start()
