/*
 * Base fragment that takes its Realm, API client and loading flag from a hosting BaseActivity and
 * fixes a lifecycle order for subclasses. In onActivityCreated, the initView and initEvent hooks
 * run first. Handlers are then registered that stop the refresh_layout spinner on HTTP errors or
 * stop-refresh actions.
 */
package com.bridenex.agentx.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.actions.ActionHttpError
import com.bridenex.agentx.actions.ActionStopRefresh
import com.priremex.app.source.APIs
import io.realm.Realm
import sen.yuan.magic.magic_core.xFunctor.onAction

open class BaseFragment : Fragment() {
    /**
     * The cast happens lazily on first use, and a host that is not a BaseActivity throws at that
     * point.
     */
    val realm: Realm by lazy {
        (activity as BaseActivity).realm
    }
    val api: APIs by lazy {
        (activity as BaseActivity).api
    }

    /**
     * Reading needs an attached activity because the getter casts unconditionally. Writing while
     * detached is silently dropped.
     */
    var is_loading: Boolean
        get() {
            return (activity as BaseActivity).is_loading
        }
        set(value) {
            if (activity != null) {
                (activity as BaseActivity).is_loading = value
            }

        }

    // The JVM name of is_loading's setter is set_loading too, hence the other JVM name.
    @JvmName("setLoadingFlag")
    fun set_loading(loading: Boolean) {
        is_loading = loading
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.bridenex.agentx.R.layout.fragment_test_tab, container, false)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initEvent()
        onAction<ActionHttpError> {
            // Looks the view up each time and does nothing when the view or refresh_layout is
            // absent.
            view?.findViewById<SwipeRefreshLayout>(com.priremex.app.R.id.refresh_layout)?.isRefreshing = false
        }
        onAction<ActionStopRefresh> {
            view?.findViewById<SwipeRefreshLayout>(com.priremex.app.R.id.refresh_layout)?.isRefreshing = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * 初始化view
     */
    protected open fun initView() {

    }

    /**
     * 初始化事件
     */
    protected open fun initEvent() {

    }

    companion object {
        fun newInstance(): BaseFragment {
            return BaseFragment()
        }
    }
}
