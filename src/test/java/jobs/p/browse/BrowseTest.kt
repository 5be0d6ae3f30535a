/*
 * Walks the browsing screens: the home category feed and its popup, category sorting and filters,
 * the themed product lists, the recommend tab, and the newbie tasks with their screenshot upload.
 * Each test launches an activity and lets the asynchronous loads finish with settle. It then reads
 * adapters and fragment fields directly rather than counting visible rows. Fragments nested in
 * ViewPagers or in other fragments are reached through tree and all, which search every child
 * FragmentManager. texts gathers only what a user could actually see on a screen.
 */
package jobs.p.browse

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.priremex.app.R
import com.priremex.app.api
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.activity.CompilationActivity
import com.priremex.app.ui.activity.FirstCourseActivity
import com.priremex.app.ui.activity.FirstOrderAwardActivity
import com.priremex.app.ui.activity.ImageUploadActivity
import com.priremex.app.ui.activity.NinePostageActivity
import com.priremex.app.ui.activity.PurchaseRankActivity
import com.priremex.app.ui.activity.TypeActivity
import com.priremex.app.ui.fragment.HomeTabFragment
import com.priremex.app.ui.fragment.MaterialTabFragment
import com.priremex.app.ui.fragment.NinePostFragment
import com.priremex.app.ui.fragment.PurchaseFragment
import com.priremex.app.ui.fragment.RecommendTabFragment
import com.priremex.app.ui.fragment.TaskNewFragment
import jobs.JobTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sen.yuan.magic.magic_core.MagicSource
import java.io.File

/** P8 category feed and filters, P9 themed lists, P25 recommend tab, P32 newbie tasks. */
@Config(application = com.priremex.app.base.BaseApp::class)
class BrowseTest : JobTest() {
    /**
     * Read again on every use; it builds the intents here and takes the permission grant in the
     * upload test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Depth-first over the FragmentManagers: the direct fragments come first, followed by each
     * one's descendants in turn, and a fragment with no children adds only itself.
     */
    private fun FragmentManager.tree(): List<Fragment> = fragments + fragments.flatMap { it.childFragmentManager.tree() }

    /**
     * Needs reified so that filterIsInstance can test against T at run time.
     */
    private inline fun <reified T : Fragment> FragmentManager.all(): List<T> = tree().filterIsInstance<T>()

    /**
     * Hidden views add nothing, and isShown is also false when any ancestor is hidden. Groups add
     * their children's texts in child order, and any TextView subclass adds its text. Example: a
     * visible layout holding a shown "A" and a gone "B" yields ["A"].
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOf(view.text.toString())
        else -> emptyList()
    }

    @Test
    fun categoryFeedHeaderAndPopupOpenTheSubCategory() {
        val home = launch<HomeActivity>()
        settle(40)
        // Selecting page 3 makes the ViewPager create that page's fragment, which settle then lets
        // load.
        home.homeFragment!!.requireView().findViewById<ViewPager>(R.id.view_pager_recommend).currentItem = 3
        settle()
        // single fails if the tab for item id 3 is missing or was created twice.
        val tab = home.supportFragmentManager.all<HomeTabFragment>().single { it.item.id == 3L }
        assertEquals(listOf("保温杯500ml", "原木抽纸30包"), tab.superSearchRecyclerAdapter.allData.map { it.short_title })
        tap(tab.headerView.findViewById<RecyclerView>(R.id.menu_list_view).getChildAt(0))
        val next = shadowOf(home).nextStartedActivity
        assertEquals(TypeActivity::class.java.name, next.component!!.className)
        // The pair compares both extras at once: classify must be 301 and cid must be 3.
        assertEquals(301L to 3L, next.getLongExtra("classify", 0) to next.getLongExtra("cid", 0))
        val type = launch<TypeActivity>(next)
        // The sub-category screen narrows the list to one of the feed's two products.
        assertEquals(listOf("保温杯500ml"), type.adapter.allData.map { it.short_title })
        // The menu button opens the popup held in quotationDescWindow.
        tap(home.homeFragment!!.requireView().findViewById(R.id.image_home_menu))
        val popup = home.homeFragment!!.quotationDescWindow!!.contentView
        // The left category list is the popup's own type_recycler_view (in its sliding rootView); its rows hold grids of the same id.
        val left = popup.findViewById<ViewGroup>(R.id.rootView).let { p -> (0 until p.childCount).map { p.getChildAt(it) }.single { it.id == R.id.type_recycler_view } }
        tap((left as RecyclerView).getChildAt(0))
        // The second cell in the grid of the first right-hand row is tapped; it opens classify 102
        // in cid 1.
        tap(popup.findViewById<RecyclerView>(R.id.menu_recycler_view).getChildAt(0).findViewById<RecyclerView>(R.id.type_recycler_view).getChildAt(1))
        shadowOf(home).nextStartedActivity.let { assertEquals(listOf(102L, 1L), listOf(it.getLongExtra("classify", 0), it.getLongExtra("cid", 0))) }
    }

    @Test
    fun categoryListSortsAndFilters() {
        val type = launch<TypeActivity>(Intent(app, TypeActivity::class.java).putExtra("cid", 1L).putExtra("name", "女装"))
        assertEquals(listOf("法式碎花裙", "女士纯棉T恤"), type.adapter.allData.map { it.short_title })
        // Sorting by commission rate reverses the default order of the two products.
        tap(type.findViewById(R.id.text_commission_rate))
        assertEquals(listOf("女士纯棉T恤", "法式碎花裙"), type.adapter.allData.map { it.short_title })
        // The filter leaves only one of the two products.
        tap(type.findViewById(R.id.text_tmall))
        assertEquals(listOf("女士纯棉T恤"), type.adapter.allData.map { it.short_title })
    }

    @Test
    fun themedListsShowTheirProducts() {
        val nine = launch<NinePostageActivity>()
        assertEquals(listOf("原木抽纸30包"), nine.supportFragmentManager.all<NinePostFragment>().flatMap { it.goodList }.map { it.short_title })
        val rank = launch<PurchaseRankActivity>(Intent(app, PurchaseRankActivity::class.java).putExtra("position", 0))
        // The page shown first lists its products before any tab is switched.
        assertTrue(rank.supportFragmentManager.all<PurchaseFragment>().single { it.position == 1 }.goodList.isNotEmpty())
        tap(rank.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.view)
        val day = rank.supportFragmentManager.all<PurchaseFragment>().single { it.position == 2 }
        assertEquals("原木抽纸30包", day.goodList.first().short_title)
        val compilation = launch<CompilationActivity>(Intent(app, CompilationActivity::class.java).putExtra("image", "https://img.example/s3.jpg")
            .putExtra("color", "#ff5000").putExtra("type", "collection").putExtra("id", "summer").putExtra("title", "夏日清凉"))
        assertEquals(listOf("纯棉短袖T恤", "女士纯棉T恤", "冰丝速干T恤"), compilation.goodList.map { it.short_title })
        // Created only: its pages ask a fixed outside host (warehouse.backend.example) for the first-order items.
        val award = Robolectric.buildActivity(FirstOrderAwardActivity::class.java).create().get()
        tap(award.findViewById(R.id.tv_course))
        assertEquals(FirstCourseActivity::class.java.name, shadowOf(award).nextStartedActivity.component!!.className)
        // This launch only has to get through setup without throwing.
        launch<FirstCourseActivity>()
    }

    @Test
    fun recommendTabShowsProductsAndMaterial() {
        signInWithProfile()
        // tabIndex carries the bottom-navigation item id, not a page number.
        val home = launch<HomeActivity>(Intent(app, HomeActivity::class.java).putExtra("tabIndex", R.id.navigation_recommend))
        settle(40)
        val products = home.supportFragmentManager.all<RecommendTabFragment>().first { it.tabName == "精推" }
        // The expected order is the order in which the server returns the picks.
        assertEquals(listOf("纯棉短袖T恤", "法式碎花裙", "保温杯500ml", "原木抽纸30包"), products.recommendTabRecyclerAdapter.allData.map { it.short_title })
        // Selecting page 2 creates the material page that the next lines look for.
        home.recommendFragment!!.requireView().findViewById<ViewPager>(R.id.view_pager_recommend).currentItem = 2
        settle()
        val material = home.supportFragmentManager.all<MaterialTabFragment>().first { it.pageType == 1000 }
        assertEquals(listOf("夏天T恤这样搭", "保温杯选购指南", "法式连衣裙上身效果"), material.materialTabRecyclerAdapter.allData.map { it.title })
        // The type tags of the list's header come from the server.
        assertEquals(listOf("全部", "每日爆款", "宣传素材"), material.tagList.map { it.name })
    }

    @Test
    fun newbieTaskIsAcceptedAndShown() {
        signInWithProfile()
        // jionable set to true makes home show the task dialog; tapping top_icon accepts the task.
        val home = launch<HomeActivity>(Intent(app, HomeActivity::class.java).putExtra("jionable", true))
        tap(home.dialogView().findViewById(R.id.top_icon))
        settle(40)
        val task = home.supportFragmentManager.all<TaskNewFragment>().single()
        // The collected texts are the failure message, so a failed check shows what was actually
        // visible.
        assertTrue(texts(task.requireView()).toString(), texts(task.requireView()).containsAll(listOf("上传截图", "去提现")))
        tap(task.requireView().findViewById(R.id.tv_commit_first))
        // The first-order task is refused while no first order exists.
        assertEquals("尚未完成首单", toast())
        tap(task.requireView().findViewById(R.id.tv_commit_income))
        settle()
        assertEquals("任务已完成", toast())
        // Completing the income task shows its iv_task5 mark.
        assertEquals(View.VISIBLE, task.requireView().findViewById<View>(R.id.iv_task5).visibility)
        // The reward can't be withdrawn before all five tasks are done: the refusal shows and the progress goes.
        tap(task.requireView().findViewById(R.id.tvWithDraw))
        assertEquals("任务尚未全部完成", toast())
        assertFalse(home.loadingDialog.dialog.isShowing)
        tap(task.requireView().findViewById(R.id.tv_pic_add))
        val upload = shadowOf(home).nextStartedActivity
        // The upload screen is started for task 1, and the pair checks the class and taskId
        // together.
        assertEquals(ImageUploadActivity::class.java.name to 1, upload.component!!.className to upload.getIntExtra("taskId", 0))
    }

    @Test
    fun screenshotsAreUploadedForTheTask() {
        signInWithProfile()
        // The task is received through the API first, as the dialog's accept would do, so the
        // upload has a task to attach to.
        MagicSource.api.receiveNewTask().toBlocking().first()
        val upload = launch<ImageUploadActivity>(Intent(app, ImageUploadActivity::class.java).putExtra("taskId", 1))
        tap(upload.findViewById(R.id.btn_commit))
        // Committing with no image picked is refused.
        assertEquals("请选择图片", toast())
        // Granted before the tap, so that the tap starts the image picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        tap(upload.findViewById<RecyclerView>(R.id.data_listview).getChildAt(0).findViewById(R.id.rl_upload))
        val shot = File.createTempFile("shot", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        // Feeds the picker's answer back to the screen, as if the user had chosen the temporary
        // file.
        shadowOf(upload).receiveResult(shadowOf(upload).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(shot)))
        tap(upload.findViewById(R.id.btn_commit))
        assertEquals("上传成功", toast())
        assertTrue(upload.isFinishing)
        val task = MagicSource.api.getNewTasks().toBlocking().first().data!!.task
        // The server returns image paths, so only the part after the last slash is compared with
        // the file's name, along with task1_status 1.
        assertEquals(1 to listOf(shot.name), task.task1_status to task.task1_images.map { it.substringAfterLast("/") })
    }
}
