/*
 * Initialises the application once in onCreate: Realm, a crash handler, shared preferences, push,
 * the trade SDK and a downloader. It also registers an activity-lifecycle callback that reads the
 * clipboard whenever an activity other than three excluded screens starts. Text that passes a
 * length filter, a numeric filter and a self-copy filter is stored in state.clipText and announced
 * on MagicBus as ActionSearchFromClipBoard. getResources and onConfigurationChanged together keep
 * the font scale at its default.
 */
package com.bridenex.agentx.base

import android.app.Activity
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.StrictMode
import cn.jpush.android.api.JPushInterface
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection
import com.bridenex.agentx.MainActivity
import com.bridenex.agentx.actions.ActionSearchFromClipBoard
import com.bridenex.agentx.crash.CrashHandler
import com.bridenex.agentx.crash.DefaultCrashHandler
import com.priremex.app.source.state
import com.bridenex.agentx.ui.YuFaDanReLoginActivity
import com.bridenex.agentx.ui.YunFaDanLoginActivity
import com.bridenex.agentx.util.LocalSpUtil
import com.bridenex.agentx.util.StringUtil
import io.realm.Realm
import io.realm.RealmConfiguration
import org.jetbrains.anko.clipboardManager
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseApp
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class BaseApp : MagicBaseApp() {
    val STORE_PATH = "priremex"
    fun initCrashHandler() {
        CrashHandler.getInstance().init(this)
        CrashHandler.getInstance().setOnHandlerCrash(DefaultCrashHandler().apply {
            initCrashDirName(STORE_PATH)
        })
    }

    /**
     * Counts activities that have started but not yet stopped. It rises in onActivityStarted for
     * every activity, including the excluded ones, and falls in onActivityStopped.
     */
    var activityCount: Int = 0

    override fun onCreate() {
        super.onCreate()
        // Realm.init must run before the RealmConfiguration below is built or any Realm is opened.
        Realm.init(this)
        initCrashHandler()
        LocalSpUtil.initSp(this, state.sp_name)



        // When the schema changes, the local database is deleted and starts empty instead of being
        // migrated.
        Realm.setDefaultConfiguration(RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build())
        // Installs a VM policy with no detections enabled, replacing the previous VM policy.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        JPushInterface.init(this)


        AlibcTradeSDK.asyncInit(this, object : AlibcTradeInitCallback {
            override fun onFailure(code: Int, msg: String) {
                // Failure is only logged, as the code and message joined by a literal plus sign.
                NLog.e("aliinit", "$code+$msg")
            }

            override fun onSuccess() {

            }
        })
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity?) {

            }

            override fun onActivityStarted(activity: Activity?) {
                activityCount += 1
                NLog.e("clip__actCount", activityCount)
                // These three screens never trigger the clipboard check, although they were
                // already counted above.
                if (activity is MainActivity
                        || activity is YunFaDanLoginActivity
                        || activity is YuFaDanReLoginActivity
                ) {
                    return
                }
                NLog.e("clip__", "aaa" + activity?.localClassName)
                // Posting to the decor view defers the clipboard read until the window's message
                // queue runs it, after this callback has returned.
                activity?.window
                        ?.decorView
                        ?.post {
                            // An empty clipboard gives the string "null", which has four
                            // characters and so is dropped by the length check.
                            val clipMsg = clipboardManager.primaryClip
                                    ?.getItemAt(0)
                                    ?.text
                                    .toString()
                            NLog.e("clip__bool", clipMsg != state.clipText)
                            // The elvis operator binds before <=, so only texts longer than 11
                            // characters continue.
                            if (clipMsg?.length ?: 0 <= 11) {
                                return@post
                            }
                            // Text that StringUtil.checkStrIsNum accepts after trimming is
                            // ignored, and text equal to state.clipTextBySelf is skipped as well.
                            if (!StringUtil.checkStrIsNum(clipMsg.trim())) {
                                if (clipMsg != state.clipTextBySelf) {
                                    NLog.e("clip__", "bbb" + clipMsg)
                                    state.clipText = clipMsg
                                    MagicBus post ActionSearchFromClipBoard()
                                }
                            }
                        }
            }

            override fun onActivityDestroyed(activity: Activity?) {
            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
            }

            override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            }

            override fun onActivityStopped(activity: Activity?) {
                activityCount -= 1
            }

            override fun onActivityResumed(activity: Activity?) {
            }

        })



        // Each download connection gets 15 000 ms (15 seconds) to connect and another 15 000 ms to
        // read.
        FileDownloader.setupOnApplicationOnCreate(this)
                .connectionCreator(FileDownloadUrlConnection
                        .Creator(FileDownloadUrlConnection.Configuration()
                                .connectTimeout(15_000) // set connection timeout.
                                .readTimeout(15_000)))
                .commit()

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reading resources here runs the reset in getResources before super handles the new
        // configuration.
        if (newConfig.fontScale != 1.toFloat())
            resources
        super.onConfigurationChanged(newConfig)
    }

    override fun getResources(): Resources {
        val res = super.getResources()
        // With a user font scale of 1.3, the whole configuration is reset to defaults, not only
        // fontScale. Later calls then see 1.0 and skip this block.
        if (res.configuration.fontScale != 1.toFloat()) {//非默认值
            val newConfig = Configuration()
            newConfig.setToDefaults()//设置默认
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return res
    }

}
