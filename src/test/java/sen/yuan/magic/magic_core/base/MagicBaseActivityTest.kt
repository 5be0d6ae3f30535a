/*
 * Starts a small MagicBaseActivity subclass under Robolectric and checks what the base class does
 * on its own. It checks the order of the five setup hooks and that the screen becomes
 * commonX.currentActivity. It checks that the content layout lands inside the contentLayout frame,
 * and that the error page and the content swap visibility.
 */
package sen.yuan.magic.magic_core.base

import android.view.View
import android.widget.TextView
import com.priremex.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import sen.yuan.magic.magic_core.commonX

@RunWith(RobolectricTestRunner::class)
@Config(application = MagicBaseApp::class)
class MagicBaseActivityTest {
    class Screen : MagicBaseActivity() {
        override var content_layout_id = R.layout.activity_error
        /**
         * Each hook appends its name, so the list records the order in which the base class calls
         * them during setup.
         */
        val hooks = ArrayList<String>()
        override fun onSignalReceiver() { hooks += "signal" }
        override fun initConfig() { hooks += "config" }
        override fun initData() { hooks += "data" }
        override fun initView() { hooks += "view" }
        override fun initEvent() { hooks += "event" }
    }

    @Test
    fun contentIsInflatedIntoTheFrameAndTheErrorPageSwapsWithIt() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        val content = screen.findViewById<View>(sen.yuan.magic.R.id.contentLayout)
        val error = screen.findViewById<View>(sen.yuan.magic.R.id.errorLayout)

        assertEquals(listOf("signal", "config", "data", "view", "event"), screen.hooks)
        assertSame(screen, commonX.currentActivity)
        // tv_reload belongs to the inflated activity_error layout, so its grandparent being the
        // contentLayout frame shows that the layout's root was added straight into that frame.
        assertSame(content, screen.findViewById<View>(R.id.tv_reload).parent.parent)

        // A bare TextView is enough as the error view because only the two frames' visibility is
        // asserted afterwards.
        screen.setErrorPage(TextView(screen))
        screen.showErrorPage()
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(View.GONE, content.visibility)
        screen.hideErrorPage()
        assertEquals(View.GONE, error.visibility)
        assertEquals(View.VISIBLE, content.visibility)
    }
}
