package com.priremex.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.util.JAnalyticsUtil
import com.priremex.app.api
import io.realm.Realm
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.xFunctor.onAction

open class BaseFragment : Fragment() {


    /**
     * The default Realm and MagicSource's api, as both apps' BaseActivity give them, so P's pages
     * also run under A's activities.
     */
    val realm by lazy {
        Realm.getDefaultInstance()
    }
    val api by lazy {
        MagicSource.api
    }

    /**
     * The host's flag: P's BaseActivity, or A's, whose screens also show P's pages. The cast
     * throws when activity is null.
     */
    fun is_loading(): Boolean {
        return (activity as? BaseActivity)?.is_loading ?: (activity as com.bridenex.agentx.base.BaseActivity).is_loading
    }

    fun set_loading(loading: Boolean) {
        // Does nothing while detached.
        if (activity == null) return
        if (activity is BaseActivity) (activity as BaseActivity).is_loading = loading
        else (activity as com.bridenex.agentx.base.BaseActivity).is_loading = loading
    }

    companion object {
        fun newInstance(): BaseFragment {
            return BaseFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_test_tab, container, false)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView runs before initEvent, so event wiring can rely on the views set up there.
        initView()
        initEvent()
        // Both actions end the refresh spinner of this page's refresh layout. The safe calls skip
        // it when the view or the R.id.refresh_layout entry is absent.
        onAction<ActionHttpError> {
            view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.apply {
                isRefreshing = false
            }
        }
        onAction<ActionStopRefresh> {
            view?.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)?.apply {
                isRefreshing = false
            }
        }
    }

    protected open fun initView() {
    }

    protected open fun initEvent() {
    }


    /**
     * requireActivity throws when the fragment is detached.
     */
    fun pushEvent(eventId: String, eventName: String) {
        val taobao = JAnalyticsUtil.getInstance().getDefaultQueryMap(eventName)
        JAnalyticsUtil.getInstance().pushEvent(requireActivity(), eventId, taobao)
    }

    fun pushEvent(eventId: String) {
        JAnalyticsUtil.getInstance().pushEvent(requireActivity(), eventId)
    }


    override fun onDestroy() {
        super.onDestroy()
    }
}
