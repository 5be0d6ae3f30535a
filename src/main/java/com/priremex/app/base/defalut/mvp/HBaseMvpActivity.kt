/*
 * Base screen that sets up the layout, presenter and pull-to-refresh in onCreate, in that order.
 * Subclasses supply the layout and presenter, override refresh, and use startRefreshing and
 * stopRefreshing to drive the spinner found at startup.
 */
package com.priremex.app.base.defalut.mvp

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.util.ToastUtil

/**
 * An MVP screen: shows getLayoutId(), makes its presenter, then calls initContentView. The first
 * SwipeRefreshLayout in the layout, if any, calls refresh when pulled.
 */
abstract class HBaseMvpActivity<P : HBasePresenter<V>, V : HBaseView> : AppCompatActivity(), HBaseView {
    @JvmField
    protected var mPresenter: P? = null
    private var refreshLayout: SwipeRefreshLayout? = null

    protected abstract fun getPresenter(): P

    protected abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        // Made after the layout and before initContentView, so overrides of initContentView can
        // use mPresenter.
        mPresenter = getPresenter()
        initContentView()
    }

    /**
     * An override must call super, or the refresh layout is never found and refresh never fires.
     */
    protected open fun initContentView() {
        // Searches depth-first from the content root; the first match in child order wins.
        refreshLayout = findRefreshLayout(findViewById(android.R.id.content))
        refreshLayout?.setOnRefreshListener { refresh() }
    }

    protected open fun refresh() {}

    protected fun <T : View> findView(id: Int): T = findViewById(id)

    protected fun startRefreshing() {
        // Does nothing when the layout has no SwipeRefreshLayout.
        refreshLayout?.isRefreshing = true
    }

    protected fun stopRefreshing() {
        refreshLayout?.isRefreshing = false
    }

    protected fun toast(message: String?) {
        ToastUtil.toast(message, this)
    }

    override fun getActivity(): Activity = this

    private fun findRefreshLayout(view: View): SwipeRefreshLayout? {
        if (view is SwipeRefreshLayout) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findRefreshLayout(view.getChildAt(i))?.let { return it }
        return null
    }
}
