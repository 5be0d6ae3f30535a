/*
 * Base activity that places each subclass's layout in a shared frame with a content area and an
 * error area, and switches their visibility to show an error page. onCreate inflates the layout
 * from content_layout_id into contentLayout and registers the activity with commonX. It then
 * registers a receiver that finishes the activity on an exit broadcast, and runs the subclass
 * hooks in a fixed order. A loading dialog is created on first use and shown or dismissed through
 * guarded helpers. onDestroy unsubscribes live Rx subscriptions and unregisters the receiver, and
 * touch dispatch hides the keyboard when a press lands outside the focused EditText.
 */
package sen.yuan.magic.magic_core.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import rx.Subscription

import sen.yuan.magic.R
import sen.yuan.magic.magic_core.base.base_loading.HBaseLoadingView
import sen.yuan.magic.magic_core.base.base_loading.HDefaultLoadingView
import sen.yuan.magic.magic_core.commonX

/**
 * 基础 Activity：内容/错误页面、加载对话框、退出广播及点击空白处隐藏键盘
 */
abstract class MagicBaseActivity : AppCompatActivity() {

    /**
     * Stays null until loadingDialog is first read; a subclass may assign its own view beforehand
     * to replace the default.
     */
    protected var loadingView: HBaseLoadingView? = null
    protected var contentLayout: LinearLayout? = null
    protected var errorLayout: LinearLayout? = null
    /**
     * Read in onCreate before any hook runs, so a subclass must have a valid layout id ready by
     * then.
     */
    abstract var content_layout_id: Int
    /**
     * Declared as a read-only List, so adding a subscription means assigning a new list; it is
     * only walked in onDestroy.
     */
    var subscriptionList: List<Subscription> = ArrayList()

    /** Set to silence the next failure toast of a request; both apps' BaseActivity use it. */
    open var no_toast = false

    /**
     * Creates the default dialog once and caches it in loadingView, so every later read returns
     * the same instance.
     */
    val loadingDialog: HBaseLoadingView
        get() {
            if (loadingView == null) {
                loadingView = HDefaultLoadingView(this, R.style.LibDefaultLoadingDialogStyle)
            }

            return loadingView!!
        }

    fun dismissProgressDialog() {
        // Does nothing while the activity is finishing, so no dialog is touched on a window that
        // is going away.
        if (!this@MagicBaseActivity.isFinishing && loadingDialog.dialog.isShowing) {
            loadingDialog.dialog.dismiss()
        }
    }

    fun showProgressDialog() {
        // The isShowing check makes repeated calls harmless.
        if (!this@MagicBaseActivity.isFinishing && !loadingDialog.dialog.isShowing) {
            loadingDialog.dialog.show()
        }
    }

    /*******广播管理 */
    protected var finishAppReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        // Triggered by the exit action registered in onCreate; each live instance of this base
        // class receives it and finishes.
        override fun onReceive(context: Context, intent: Intent) {
            this@MagicBaseActivity.finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_magic_base)
        contentLayout = findViewById(R.id.contentLayout)
        errorLayout = findViewById(R.id.errorLayout)
        // Inflates with contentLayout as the parent for layout params but without attaching, then
        // adds the view after clearing the container.
        val content = LayoutInflater.from(this).inflate(content_layout_id, contentLayout, false)
        contentLayout?.removeAllViews()
        contentLayout?.addView(content)
        // Repeated in onStart and onResume so that commonX again points at this activity when the
        // user returns to it.
        commonX.setCurrentActivity(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("net.loonggg.exitapp")
        // Paired with unregisterReceiver in onDestroy; removing either side breaks the pairing,
        // and unregistering a receiver that was never registered throws.
        registerReceiver(finishAppReceiver, intentFilter)
        // The hooks run in this order: signals, config, data, view, events. An initView override
        // can therefore rely on the results of initData.
        onSignalReceiver()
        initConfig()
        initData()
        initView()
        initEvent()
    }


    override fun onStart() {
        super.onStart()
        commonX.setCurrentActivity(this)
    }

    override fun onResume() {
        super.onResume()
        commonX.setCurrentActivity(this)
    }


    /**
     * Only replaces the view inside the error area; showErrorPage is what makes it visible.
     */
    fun setErrorPage(viewError: View) {
        errorLayout?.removeAllViews()
        errorLayout?.addView(viewError)
    }

    open fun showErrorPage() {
        errorLayout?.visibility = View.VISIBLE
        contentLayout?.visibility = View.GONE
    }

    open fun hideErrorPage() {
        errorLayout?.visibility = View.GONE
        contentLayout?.visibility = View.VISIBLE
    }

    protected open fun onSignalReceiver(){}

    protected open fun initView() {}

    protected open fun initEvent() {}

    protected open fun initConfig(){}

    /**
     * This class never calls it; subclasses call it themselves.
     */
    protected open fun renderView(){}

    protected open fun initData(){}

    override fun onDestroy() {
        // Only unsubscribes subscriptions that are still active, and the list itself is left
        // unchanged.
        for (subscription in subscriptionList) {
            // 如果订阅没有取消，则自动取消订阅
            if (!subscription.isUnsubscribed) {
                subscription.unsubscribe()
            }
        }
        unregisterReceiver(finishAppReceiver)
        super.onDestroy()
    }

    /**
     * 单击屏幕其他区域隐藏软键盘
     */
    override fun dispatchTouchEvent(me: MotionEvent): Boolean {
        // Checked only on ACTION_DOWN, so moves and lifts never hide the keyboard.
        if (me.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus
            if (isShouldHideKeyboard(view, me)) {
                // The view cannot be null here, because isShouldHideKeyboard returns false for a
                // null view.
                hideKeyboard(view!!.windowToken)
            }
        }
        var onTouchValue = false
        // Any exception from normal dispatch is swallowed, and the event is then reported as not
        // handled.
        try {
            onTouchValue = super.dispatchTouchEvent(me)
        } catch (e: Exception) {
            //异常捕获
        }
        return onTouchValue
    }

    /**
     * 根据EditText所在坐标,和用户按下的坐标,判断是否隐藏键盘
     *
     * @param v     当前焦点
     * @param event 事件
     * @return boolean
     */
    private fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v != null && v is EditText) {
            val l = intArrayOf(0, 0)
            v.getLocationInWindow(l)
            val left = l[0]
            val top = l[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            // Example: an EditText at left 100, top 200, size 300×50 spans x 100–400 and y
            // 200–250. A press at (150, 220) falls inside and keeps the keyboard, while (150, 300)
            // hides it. The bounds are exclusive, so x = 100 exactly counts as outside.
            return !(event.x > left && event.x < right && event.y > top && event.y < bottom)
        }
        // When no EditText has focus, the keyboard is never hidden.
        return false
    }

    private fun hideKeyboard(token: IBinder?) {
        if (token != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
