package com.priremex.app.ui

import android.content.Intent
import android.net.Uri
import android.view.View

import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

fun MeFragment.onVideoHelpClick(view:View) {
        if (System.currentTimeMillis()-ViewX.touchTime < 1000) {
            return
        }

        NLog.e("singleClick", System.currentTimeMillis()-ViewX.touchTime)
        ViewX.touchViewId = view.id
        ViewX.touchTime = System.currentTimeMillis()

        val parse = Uri.parse("http://video.example/helps/help.mp4")
        val intent = Intent(Intent.ACTION_VIEW)
        // setDataAndType is used because setData and setType each clear the other.
        intent.setDataAndType(parse, "video/*")
        startActivity(intent)
}
