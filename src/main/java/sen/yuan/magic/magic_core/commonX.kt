/*
 * Process-wide fields set by the base activity and the app, plus screen size and package info read
 * from the Application on each access.
 */
package sen.yuan.magic.magic_core

import android.content.Context
import android.content.pm.PackageInfo
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.base.MagicBaseApp

/**
 * Shared app state: the activity in front, the screen a re-login returns to, and the Application.
 * Kotlin callers use both the property and the getter/setter forms, so the fields are plain JVM
 * fields and the accessors are written out.
 */
object commonX {
    /** Set by MagicBaseActivity in onCreate, onStart and onResume. */
    @JvmField
    var currentActivity: MagicBaseActivity? = null

    /** The screen that sent the user to re-login. */
    @JvmField
    var loginForwardActivity: MagicBaseActivity? = null

    /** Set by MagicBaseApp.onCreate. */
    @get:JvmName("baseApp")
    lateinit var baseApp: MagicBaseApp

    /**
     * Not cached, so the values follow configuration changes; all three throw
     * UninitializedPropertyAccessException when read before MagicBaseApp.onCreate.
     */
    val screenWidth: Int
        @JvmName("screenWidth") get() = baseApp.resources.displayMetrics.widthPixels

    val screenHeight: Int
        @JvmName("screenHeight") get() = baseApp.resources.displayMetrics.heightPixels

    val packageInfo: PackageInfo
        /**
         * Flags 0 asks the package manager for basic info only, such as versionName, without
         * permissions or components.
         */
        @JvmName("packageInfo") get() = baseApp.packageManager.getPackageInfo(baseApp.packageName, 0)

    fun getCurrentActivity(): MagicBaseActivity? = currentActivity

    /**
     * Null clears it, and currentToDefaultActivity then falls back to the Application.
     */
    fun setCurrentActivity(activity: MagicBaseActivity?) {
        currentActivity = activity
    }

    fun setLoginForwardActivity(activity: MagicBaseActivity?) {
        loginForwardActivity = activity
    }

    fun getBaseApp(): MagicBaseApp = baseApp

    fun getScreenWidth(): Int = screenWidth

    fun getScreenHeight(): Int = screenHeight

    fun getPackageInfo(): PackageInfo = packageInfo

    /** The activity in front, or the Application when there is none. */
    fun currentToDefaultActivity(): Context = currentActivity ?: baseApp
}
