/*
 * Sets up the application process: Android runs onCreate once per process, and it initialises the
 * local database, analytics, push, crash reporting, the HTTP client, shopping SDKs and the file
 * downloader in a fixed order. On Android P and later it first gives WebView a per-process data
 * directory suffix outside the main process, since processes may not share a WebView data
 * directory. getResources is overridden to pin the font scale at 1.0 on every call.
 */
package com.priremex.app.base

import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.StrictMode
import android.util.Log
import android.webkit.WebView
import cn.jiguang.analytics.android.api.JAnalyticsInterface
import cn.jpush.android.api.JPushInterface
import com.aitangba.swipeback.ActivityLifecycleHelper
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback
import com.game.rxhttp.HttpManager
import com.kepler.jd.Listener.AsyncInitListener
import com.kepler.jd.login.KeplerApiManager
import com.liulishuo.filedownloader.FileDownloader
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection
import com.priremex.app.crash.CrashHandler
import com.priremex.app.crash.DefaultCrashHandler
import com.priremex.app.source.state
import com.priremex.app.util.LocalSpUtil
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import io.realm.Realm
import io.realm.RealmConfiguration
import sen.yuan.magic.magic_core.base.MagicBaseApp
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class BaseApp : MagicBaseApp() {
    /**
     * Passed to DefaultCrashHandler.initCrashDirName as the crash directory name.
     */
    val STORE_PATH = "priremex"
    /**
     * Initialises the CrashHandler singleton with this app before handing it a DefaultCrashHandler
     * configured with STORE_PATH.
     */
    fun initCrashHandler() {
        CrashHandler.getInstance().init(this)
        CrashHandler.getInstance().setOnHandlerCrash(DefaultCrashHandler().apply {
            initCrashDirName(STORE_PATH)
        })
    }

    /**
     * Registers this app's versionName with HttpManager, together with the preferences and token
     * names from state.
     */
    private fun initRxHttp() {
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        HttpManager.register(this, state.sp_name, packageInfo.versionName, state.token_name)
    }

    private fun initYouMeng() {
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "")
        // The session continuation is 1000 * 60 * 5 = 300000 ms, five minutes.
        MobclickAgent.setSessionContinueMillis(1000L * 60 * 5)
    }

    /**
     * Both outcomes of the async init are only logged, so a failure does not stop startup.
     */
    private fun initJd() {
        KeplerApiManager.asyncInitSdk(this, "YOUR_KEPLER_APP_KEY", "YOUR_KEPLER_APP_SECRET",
            object : AsyncInitListener {
                override fun onSuccess() {
                    Log.e("jd_init_result", "jd_init_result: success")
                }

                override fun onFailure() {
                    Log.e("jd_init_result", "jd_init_result: failed")
                }
            })
    }

    /**
     * The suffix must be set before the first WebView is created in the process, which is why
     * onCreate calls this first.
     */
    private fun configWebViewForAndroidP() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val processName = getProcessName(this)
        if ("com.priremex.app" != processName) //判断不等于默认进程名称
        {
            WebView.setDataDirectorySuffix(processName)
        }

    }

    /**
     * Scans the running app processes for the entry whose pid matches this process and returns its
     * name, or an empty string when none matches.
     */
    private fun getProcessName(context: Context): String {

        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = mActivityManager.runningAppProcesses
        for (info in runningAppProcesses) {
            if (info.pid == android.os.Process.myPid()) {
                return info.processName
            }
        }

        return ""
    }

    override fun onCreate() {
        super.onCreate()

        configWebViewForAndroidP()


        // Realm.init must come before setDefaultConfiguration below and before any
        // Realm.getDefaultInstance call.
        Realm.init(this)
        initYouMeng()
        initJd()
        initRxHttp()        //注册自定义配置、token传递方式等
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true)
        // Uses the same preferences name that initRxHttp gave HttpManager.
        LocalSpUtil.initSp(this, state.sp_name)
        // On a schema change the database file is deleted and rebuilt instead of migrated, so its
        // stored data is lost.
        Realm.setDefaultConfiguration(
            RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build()
        )
        // An empty VmPolicy replaces any VM policy set earlier, including the platform's file-URI
        // exposure check.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        JPushInterface.init(this)
        JAnalyticsInterface.init(this)

        // Init finishes asynchronously; success does nothing and failure only logs the code and
        // message.
        AlibcTradeSDK.asyncInit(this, object : AlibcTradeInitCallback {
            override fun onSuccess() {
            }

            override fun onFailure(code: Int, msg: String) {
                NLog.e("aliinit", code.toString() + "+" + msg)
            }

        })

        // Lets ActivityLifecycleHelper observe the lifecycle of every activity in the app.
        registerActivityLifecycleCallbacks(ActivityLifecycleHelper.build())
        // Both timeouts are 15000 ms, fifteen seconds.
        val configuration = FileDownloadUrlConnection.Configuration()
            .connectTimeout(15000) // set connection timeout.
            .readTimeout(15000) // set read timeout.
        // This setup is meant for Application.onCreate; commit applies the connection creator
        // built from the timeouts above.
        FileDownloader.setupOnApplicationOnCreate(this)
            .connectionCreator(FileDownloadUrlConnection.Creator(configuration))
            .commit()
    }

    /**
     * Sets fontScale to 1.0 and reapplies the configuration on each call, so the system font size
     * setting does not scale sp text.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = resources.configuration
        configuration.fontScale = 1.0f
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }
}
