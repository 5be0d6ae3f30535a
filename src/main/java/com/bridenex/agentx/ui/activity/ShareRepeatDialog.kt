/*
 * Fills an Anko alert that asks whether to push already-pushed material again; the negative button
 * does nothing.
 */
package com.bridenex.agentx.ui.activity

import android.content.DialogInterface
import org.jetbrains.anko.AlertBuilder

private class ShareRepeatDialog(private val activity: MaterialShareActivity): (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(delegate: AlertBuilder<DialogInterface>) {

        with(delegate) {
            title = "您已经推送过此素材，确定要再次推送吗？"
            negativeButton("暂时不了") {

            }
            positiveButton("再次推送") {


                // is_shared_alert is set true before share() is called, and ShareResponseAction
                // resets it to false on success.
                activity.is_shared_alert = true
                activity.share()
            }
        }


    }

}
