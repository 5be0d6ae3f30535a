/*
 * Shows a cursor-paged list of business articles above two highlightable tabs. initView attaches
 * the lazily built adapter and loads the first page through articles. The adapter's load-more
 * callbacks call articles again while the next cursor is non-empty. Each page is appended to both
 * businessList and the adapter, so a clicked position maps straight to its item. Responses that
 * arrive after another activity becomes current are turned into errors, and guest responses send
 * the user to re-login.
 */
package com.priremex.app.ui.activity

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.data_transfer_object.ArticleData
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import com.priremex.app.ui.adapter.BussinessArticleAdapter
import kotlinx.android.synthetic.main.activity_course.*
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class CourseActivity(override var content_layout_id: Int = R.layout.activity_course) : BaseActivity() {

    /**
     * Asks for the page after the current cursor; items already in businessList and the adapter
     * stay.
     */
    override fun reload() {
        articles()
    }

    override fun initView() {
        super.initView()
        val mRecycler = find<EasyRecyclerView>(R.id.task_new)
        mRecycler.isFocusable = false
        mRecycler.isFocusableInTouchMode = false
        mRecycler.setLayoutManager(LinearLayoutManager(this))
        mRecycler.setAdapter(businessAdapter)
        articles()
    }

    override fun initEvent() {
        super.initEvent()
        // Clicks within one second of the previous touch are ignored
        rl_save.onClick {
            // ViewX.touchTime is shared, so the one-second window covers both tabs: a tap on
            // rl_earn 400 ms after rl_save is dropped, since 400 < 1000.
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = rl_save.id
                ViewX.touchTime = System.currentTimeMillis()
                // Resets both tabs to grey before highlighting the tapped one, so only one tab is
                // highlighted at a time.
                initTab()
                tv_save.background = ContextCompat.getDrawable(this@CourseActivity, R.drawable.bg_dark_pink_graident_corner_3)
                tv_save.textColor = ContextCompat.getColor(this@CourseActivity, R.color.white)
            }
        }
        rl_earn.onClick {
            if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = rl_earn.id
                ViewX.touchTime = System.currentTimeMillis()
                initTab()
                tv_earn.background = ContextCompat.getDrawable(this@CourseActivity, R.drawable.bg_dark_pink_graident_corner_3)
                tv_earn.textColor = ContextCompat.getColor(this@CourseActivity, R.color.white)
            }
        }
    }

    /**
     * Sets both tabs back to the grey background and common text colour.
     */
    private fun initTab() {
        tv_save.background = ContextCompat.getDrawable(this, R.drawable.bg_dark_gray_corner_3)
        tv_earn.background = ContextCompat.getDrawable(this, R.drawable.bg_dark_gray_corner_3)
        tv_save.textColor = ContextCompat.getColor(this, R.color.common_text)
        tv_earn.textColor = ContextCompat.getColor(this, R.color.common_text)
    }

    /**
     * Paging cursor sent with each request; it starts empty and is replaced by data.next from each
     * successful response.
     */
    private var next = ""

    /**
     * Mirrors the adapter's items in order, so clickItem can index it with an adapter position.
     */
    val businessList = mutableListOf<ArticleData.Item>()

    /**
     * Takes the clicked position, puts that item's url in the shared state object, and opens the
     * web view with the title under the "from" extra.
     */
    private val clickItem: (Int) -> Unit = {
        state.url = businessList[it].url
        startActivity<CommonWebViewActivity>("from" to businessList[it].title)
    }

    private val businessAdapter: BussinessArticleAdapter by lazy {
        BussinessArticleAdapter(this, clickItem).apply {
            setNoMore(R.layout.no_more)
            setMore(R.layout.more_progress, object : RecyclerArrayAdapter.OnMoreListener {
                override fun onMoreShow() {
                    // A non-empty cursor means more pages remain. An empty cursor adds an empty
                    // batch, which lets the adapter end paging and show the no-more layout.
                    if (next.isNotEmpty()) {
                        articles()
                    } else {
                        businessAdapter.addAll(listOf())
                    }
                }

                override fun onMoreClick() {
                    if (next.isNotEmpty()) {
                        articles()
                    } else {
                        businessAdapter.addAll(listOf())
                    }
                }
            })
        }
    }

    /**
     * Uses the current cursor, so the first call (next empty) fetches the first page. Later calls
     * fetch the following pages.
     */
    private val articles: () -> Unit = {
        val activity: MagicBaseActivity = this
        val request = api.getBussinessPost("", next)
        activity.showProgressDialog()
        request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // Throwing here skips onNext and sends the marker message to the error
                    // callback, which knows it and shows no toast for it.
                    if (commonX.currentActivity != this) {
                        throw Throwable("当前界面已改变")
                    }
                }
                .subscribe({
                    // For a guest result, this activity is stored as the login forward target and
                    // re-login opens. This returns before the shared cleanup at the end of the
                    // success callback.
                    if (it.is_guest) {
                        ToastUtil.toast(it.message, this)
                        commonX.loginForwardActivity = this
                        startActivity<YuFaDanReLoginActivity>("action" to "logout")
                        if (activity !is HomeActivity) {
                            finish()
                        }
                        return@subscribe
                    }
                    if (it.status) {
                        if (it.data == null) NLog.e("okhttp:data is null")
                        if (commonX.currentActivity == this && it.data != null) {
                            hideErrorPage()
                            // The null case was already excluded by the check just above.
                            val data = it.data!!
                            next = data.next
                            businessList.addAll(data.items)
                            // Both lists get the same items in the same order, keeping positions
                            // aligned for clickItem.
                            businessAdapter.addAll(data.items)
                        }
                    } else {
                        // Stops automatic load-more after a failed page, so onMoreShow does not
                        // keep requesting.
                        businessAdapter.pauseMore()
                        ToastUtil.toast(it.message, this)
                        commonX.currentActivity == this
                    }
                    // Success and failure both tell MagicBus listeners to stop refreshing and
                    // clear the swipe indicator. The as? cast skips the assignment when the layout
                    // has no SwipeRefreshLayout with this id.
                    MagicBus.post(ActionStopRefresh())
                    (findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                    dismissProgressDialog()
                }, {
                    MagicBus.post(ActionHttpError())
                    (findViewById<View>(R.id.srl_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
                    businessAdapter.pauseMore()
                    dismissProgressDialog()
                    // Falls back to the net_error string when the throwable has no message.
                    if (it.message != "当前界面已改变") {
                        ToastUtil.toast(
                                it.message ?: getString(R.string.net_error), this
                        )
                    }
                }).addInList(subscriptionList)
    }
}
