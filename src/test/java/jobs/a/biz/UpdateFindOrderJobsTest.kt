/*
 * Robolectric tests that sign in with a profile, open HomeActivity on its Me tab, then follow two
 * of its entries: the settings screen's version check and the find-order screen. Each test starts
 * with meTab, so the Me fragment's view exists before the test reaches into it. Each next screen
 * is built from the intent the previous one started, read through its shadow. Assertions compare
 * the texts shown with the backend's data.
 */
package jobs.a.biz

import android.app.AlertDialog
import android.widget.EditText
import android.widget.TextView
import com.bridenex.agentx.R
import com.bridenex.agentx.ui.HomeActivity
import com.bridenex.agentx.ui.activity.SettingActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.priremex.app.ui.activity.FindOrderActivity
import com.priremex.app.ui.fragment.FindOrderFragment
import jobs.JobTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A26 the update check in settings, A29 finding an order, both from the Me tab. */
@Config(application = com.bridenex.agentx.base.BaseApp::class)
class UpdateFindOrderJobsTest : JobTest() {

    /**
     * Setting selectedItemId switches the bottom navigation as a tap would. settle then lets the
     * switch finish, so meFragment and its view are ready for the callers' requireView.
     */
    private fun meTab(): HomeActivity {
        signInWithProfile()
        val home = launch<HomeActivity>()
        home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_me
        settle()
        return home
    }

    @Test
    fun `A26 the update check in settings offers the newer version`() {
        val home = meTab()
        tap(home.meFragment!!.requireView().findViewById(R.id.image_setting))
        // nextStartedActivity only records the intent home started. launch builds SettingActivity
        // from that intent, so it gets the same extras.
        val setting = launch<SettingActivity>(shadowOf(home).nextStartedActivity)
        tap(setting.findViewById(R.id.layout_app_version))
        // The cast expects the version tap to show an AlertDialog. Its message view holds the
        // newer version's notes.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("修复若干问题", dialog.findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun `A29 an order found by its number shows its product, status and amounts`() {
        val home = meTab()
        tap(home.meFragment!!.requireView().findViewById(R.id.layout_find_order))
        val screen = launch<FindOrderActivity>(shadowOf(home).nextStartedActivity)
        // single fails unless exactly one FindOrderFragment page has position 0, the search page
        // whose view the test fills in.
        val search = screen.supportFragmentManager.fragments.filterIsInstance<FindOrderFragment>().single { it.position == 0 }.requireView()
        search.findViewById<EditText>(R.id.edit).setText("T202612010001")
        tap(search.findViewById(R.id.text_find))
        val shown = listOf(R.id.text_product_name, R.id.status_name, R.id.pay_price, R.id.source).map { search.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("纯棉短袖T恤男夏季宽松", "已付款", "39.90", "0"), shown)
    }

    @Test
    fun `A29 the find page stays in find mode when the screen is recreated`() {
        val home = meTab()
        tap(home.meFragment!!.requireView().findViewById(R.id.layout_find_order))
        // Built through Robolectric instead of launch, so the controller can recreate the screen
        // below.
        val screen = Robolectric.buildActivity(FindOrderActivity::class.java, shadowOf(home).nextStartedActivity).setup()
        settle()
        screen.recreate()
        settle()
        val modes = screen.get().supportFragmentManager.fragments.filterIsInstance<FindOrderFragment>().map { it.requireView().findViewById<TextView>(R.id.text_type).text.toString() }
        // Both lists are sorted because the fragment order after recreation is not fixed. The test
        // expects one page in search mode and one in find mode.
        assertEquals(listOf(R.string.order_search, R.string.order_find).map { screen.get().getString(it) }.sorted(), modes.sorted())
    }
}
