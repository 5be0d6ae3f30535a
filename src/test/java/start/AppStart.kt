/*
 * A JUnit base class that takes an app's name and launcher activity; StartP and StartA bind it to
 * each app's Application class through @Config. Its one test starts the backend, points the three
 * host properties at it and builds the launcher. It then follows the activities that get started,
 * letting the main looper settle after each one. At the end it gathers every window the window
 * manager holds, prints their visible texts and draws the last activity with its overlay windows
 * into one PNG, then shuts the backend down.
 */
package start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import backend.BackendStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/**
 * The start of each app in its host, Robolectric, as a user would start it: the backend stand-in
 * runs on loopback, Robolectric creates the Application and the launcher activity, the main looper
 * runs until the app settles, and what is on the screen is printed and drawn to target/start-<app>.png.
 * Run with `mvn -B -q test -Dtest=StartP` or `-Dtest=StartA` (the normal test run leaves these out).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppStart(private val name: String, private val launcher: Class<out Activity>) {
    @Test
    fun start() {
        // The data path is relative to the working directory, so the test must run from a folder
        // whose parent holds stubs/backend/data.json.
        val backend = BackendStandIn(File("../stubs/backend/data.json"))
        val host = backend.start()
        // The backend, the shop's web host and Taobao's h5 detail host are all the stand-in.
        listOf("api.host.url", "state.base.url", "taobao.h5.url").forEach { System.setProperty(it, host) }
        // The host launches what the app starts, as Android would.
        var activity: Activity = Robolectric.buildActivity(launcher).setup().get()
        settle()
        // Each pass builds the activity the current one started, from that very Intent so its
        // extras arrive. The loop stops after five hops or as soon as nothing new was started,
        // leaving activity as the last one reached.
        for (hop in 1..5) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            @Suppress("UNCHECKED_CAST")
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            settle()
        }
        // WindowManagerGlobal's mViews holds the root view of every window added in the process,
        // dialogs and popups included, which the activity alone would not show; it is a hidden
        // field, so it is read by reflection.
        val windows = ReflectionHelpers.getField<List<View>>(
            ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews")
        val shown = windows.filter { it.isShown }
        println("start $name: ${activity.javaClass.name}")
        shown.forEach { window -> texts(window).forEach { println("  text: $it") } }
        val screen = activity.window.decorView
        // A decor view that was never laid out has zero width or height, and Bitmap.createBitmap
        // throws for a zero size, so the picture is skipped then.
        if (screen.width > 0 && screen.height > 0) {
            val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // The activity's window first, then the windows over it (dialogs, popups).
            val over = shown.filter { (it.layoutParams as? WindowManager.LayoutParams)?.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION }
            (listOf(screen) + over).forEach { window ->
                if (window.width == 0 || window.height == 0) {
                    // A dialog's window that the host has not laid out yet gets its measured size.
                    window.measure(View.MeasureSpec.makeMeasureSpec(screen.width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(screen.height, View.MeasureSpec.AT_MOST))
                    window.layout(0, 0, window.measuredWidth, window.measuredHeight)
                }
                canvas.save()
                // Each window is centred on the screen, and save/restore keeps the shifts from
                // adding up. For example, a 1080x1920 screen and an 800x600 dialog give a shift of
                // (140, 660), while the activity's own window gets (0, 0).
                canvas.translate((screen.width - window.width) / 2f, (screen.height - window.height) / 2f)
                window.draw(canvas)
                canvas.restore()
            }
            // outputStream fails when the target folder does not exist; under Maven it exists by
            // the time tests run.
            File("target/start-$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  screen: target/start-$name.png")
        }
        backend.shutdown()
    }

    /** Runs the main looper, its clock and frames with it, while the app's background requests come back. */
    private fun settle() = repeat(30) {
        // Each round moves Robolectric's main-looper clock on by 100 ms and runs what fell due. It
        // then sleeps 100 ms of real time so background threads, such as network calls to the
        // local server, can finish and post back. Thirty rounds give about three seconds of each.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(100)
    }

    /**
     * Walks the view tree depth first: a hidden view cuts off its whole subtree, and blank texts
     * are dropped.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}

/**
 * The Application class named here is the one Robolectric creates before the launcher, so each
 * subclass runs the same test against its own app.
 */
@Config(application = com.priremex.app.base.BaseApp::class)
class StartP : AppStart("P", com.priremex.app.MainActivity::class.java)

@Config(application = com.bridenex.agentx.base.BaseApp::class)
class StartA : AppStart("A", com.bridenex.agentx.MainActivity::class.java)
