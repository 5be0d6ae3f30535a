/*
 * Starts a per-second countdown on a TextView and returns the already started timer.
 */
package com.bridenex.agentx.base

import android.os.CountDownTimer
import android.widget.TextView

fun TextView.countDown(timeLong: Long): CountDownTimer {
    return object : CountDownTimer(timeLong * 1000L, 1000L) {
        var time = timeLong
        override fun onFinish() {
            this@countDown.text = "获取验证码"
        }

        override fun onTick(millisUntilFinished: Long) {
            // Shows the value and then decrements it, so a timeLong of 60 displays 60秒, then 59秒,
            // and so on.
            this@countDown.text = "${time--}秒"
        }
    }.start()
}
