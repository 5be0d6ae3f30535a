/*
 * Shows one tab of an order lookup screen whose behaviour depends on the "position" argument:
 * position 0 searches for an order and fills a detail card with its data, and any other value runs
 * a find request that only reports through a toast whether something was found. initView labels
 * the screen for the chosen mode and hides the detail card, and initEvent wires the find button.
 * Each tap is throttled, checked for blank input, and sent to the api on an IO thread, with
 * results handled on the main thread. Results that arrive after the host activity is no longer
 * current are turned into a marked error and dropped silently.
 */
package com.priremex.app.ui.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.lib_base.img.GlideApp
import com.game.rxhttp.ToastUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionHttpError
import com.priremex.app.actions.ActionStopRefresh
import com.priremex.app.base.BaseFragment
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.find
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.errorShakeAnimation
import sen.yuan.magic.magic_core.MagicBus.MagicBus
import sen.yuan.magic.magic_core.base.MagicBaseActivity
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_ss
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

/**
 * A simple [Fragment] subclass.
 * Use the [FindOrderFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class FindOrderFragment() : BaseFragment() {
    /**
     * Obtained in onActivityCreated and scoped to this fragment through
     * ViewModelProviders.of(this).
     */
    private lateinit var viewModel: FindOrderViewModel
    companion object {
        /**
         * Builds the fragment through the secondary constructor, so the position ends up in the
         * arguments bundle rather than in a field.
         */
        fun newInstance(position: Int) : FindOrderFragment {
            val fragment = FindOrderFragment(position)
            return fragment
        }
    }

    /**
     * Read from the arguments on every access, so it is never cached. A missing bundle or key
     * gives 0, which selects the search mode.
     */
    val position get() = arguments?.getInt("position") ?: 0

    /**
     * Storing the value in arguments lets it survive when the system recreates the fragment
     * through the no-argument primary constructor and restores its arguments.
     */
    constructor(position: Int) : this() {
        arguments = Bundle().apply { putInt("position", position) }
    }

    /**
     * Uses requireView, so it must run only after onCreateView has returned a view; otherwise
     * requireView throws IllegalStateException.
     */
    override fun initView() {
        super.initView()
        // The detail card stays hidden until a successful search fills it. The find mode never
        // shows it.
        requireView().find<View>(R.id.ll_detail).visibility = View.GONE

        // Both modes use the same hint. They differ only in the label text and in whether
        // layout_show is visible.
        if (position == 0){
            requireView().find<TextView>(R.id.text_type).text = getString(R.string.order_search)
            requireView().find<EditText>(R.id.edit).hint = getString(R.string.order_search_tip)
            requireView().find<LinearLayout>(R.id.layout_show).visibility = View.GONE
        } else {
            requireView().find<TextView>(R.id.text_type).text = getString(R.string.order_find)
            requireView().find<EditText>(R.id.edit).hint = getString(R.string.order_search_tip)
            requireView().find<LinearLayout>(R.id.layout_show).visibility = View.VISIBLE
        }
    }

    override fun initEvent() {
        super.initEvent()
        val textFind = requireView().find<TextView>(R.id.text_find)
        textFind.onClick {
            // ignore clicks that come within one second of the previous one
            if (System.currentTimeMillis() - ViewX.touchTime < 1000) {
                return@onClick
            }
            // Logs the gap since the last recorded touch before the timestamp is overwritten.
            NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
            ViewX.touchViewId = textFind.id
            // The timestamp is kept on ViewX rather than on this fragment. For example, a last
            // touch at 10000 ms and a tap at 10600 ms gives 600, which is under 1000, so the tap
            // is ignored.
            ViewX.touchTime = System.currentTimeMillis()

            val edit = requireView().find<EditText>(R.id.edit)
            // Whitespace-only input such as "  " counts as blank. It shakes the field and sends no
            // request.
            if (edit.text.isNullOrBlank()) {
                edit.errorShakeAnimation()
                return@onClick
            }
            if (position==0) {
                // The raw field text is sent untrimmed.
                val observable = api.searchOrder(requireView().find<EditText>(R.id.edit).text.toString())
                val thisActivity = requireActivity() as MagicBaseActivity
                // The dialog is shown before subscribing and is dismissed in the result and error
                // callbacks shown below.
                thisActivity.showProgressDialog()
                // The request runs on an IO thread. Callbacks are moved to the main thread because
                // they touch views and the activity.
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // Because this runs after observeOn, the check happens on the main
                            // thread. Throwing here routes the stream to the error callback, which
                            // recognises this exact message and skips the toast.
                            if (commonX.currentActivity != thisActivity) {
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({ wrapper ->
                            if (wrapper.is_guest) {
                                ToastUtil.toast(wrapper.message, thisActivity)
                                commonX.loginForwardActivity = thisActivity
                                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java,
                                        arrayOf("action" to "logout"))
                                if (thisActivity !is HomeActivity) {
                                    thisActivity.finish()
                                }
                                return@subscribe
                            }
                            if (wrapper.status) {
                                // A successful status with null data is only logged. The next
                                // condition then skips filling the card.
                                if (wrapper.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                // Re-checks that the activity is still current before writing into
                                // the fragment's views.
                                if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                                    thisActivity.hideErrorPage()
                                    val detail = requireView().find<View>(R.id.ll_detail)
                                    detail.visibility = View.VISIBLE
                                    val order = wrapper.data!!.order
                                    detail.find<TextView>(R.id.text_order_id).text = getString(R.string.order_no) + order.trade_id
                                    GlideApp.getInstance().glideLoad(detail.context, order.image, detail.find<ImageView>(R.id.image_product), R.mipmap.default_product);
                                    detail.find<TextView>(R.id.text_product_name).text = order.title

                                    // The when both yields the label text and, as side effects,
                                    // sets wallet_status visibility and the label tint. An unknown
                                    // status name gets an empty label and leaves the tint
                                    // unchanged.
                                    detail.find<TextView>(R.id.status_name).text = when (order.status_name) {
                                        "订单付款" -> {
                                            detail.find<TextView>(R.id.wallet_status).visibility = View.GONE
                                            detail.find<TextView>(R.id.status_name).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFFF6466"))
                                            "已付款"
                                        }
                                        "订单结算" -> {
                                            detail.find<TextView>(R.id.wallet_status).visibility = View.VISIBLE
                                            // A true wallet_status shows the order_has_js text in
                                            // yjs_color. False shows order_not_js in wjs_color.
                                            detail.find<TextView>(R.id.wallet_status).text = if (order.wallet_status) {
                                                detail.find<TextView>(R.id.wallet_status).setTextColor(detail.resources.getColor(R.color.yjs_color));
                                                getString(R.string.order_has_js)
                                            } else {
                                                detail.find<TextView>(R.id.wallet_status).setTextColor(detail.resources.getColor(R.color.wjs_color));
                                                getString(R.string.order_not_js)
                                            }
                                            detail.find<TextView>(R.id.status_name).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFF8C07B"))
                                            "已结算"
                                        }
                                        "订单失效" -> {
                                            detail.find<TextView>(R.id.wallet_status).visibility = View.GONE
                                            detail.find<TextView>(R.id.status_name).backgroundTintList = ColorStateList.valueOf(Color.parseColor("#FFC8C8C8"))
                                            "已失效"
                                        }
                                        else -> {
                                            detail.find<TextView>(R.id.wallet_status).visibility = View.GONE
                                            ""
                                        }
                                    }
                                    // The stored amount is divided by 100 before formatting. For
                                    // example, 1999 becomes 19.99f and the string "19.99", which
                                    // is then passed through cleanEndNumber and to2DecimalString.
                                    detail.find<TextView>(R.id.pay_price).text = (order.pay_price / 100f).toString().cleanEndNumber().to2DecimalString()
                                    detail.find<TextView>(R.id.commission_money).text = (order.commission_money / 100f).toString().cleanEndNumber().to2DecimalString()
                                    detail.find<TextView>(R.id.source).text = order.source.cleanEndNumber()
                                    // created_at is shown through the UTC8ToDate_ss conversion
                                    // rather than as received.
                                    detail.find<TextView>(R.id.created_at).text = order.created_at.UTC8ToDate_ss()
                                }
                            } else {
                                // A failed status shows the server message. It also hides the
                                // card, so an earlier order's details are not left on screen.
                                ToastUtil.toast(wrapper.message, thisActivity)
                                if (commonX.currentActivity == thisActivity) {
                                    requireView().find<View>(R.id.ll_detail).visibility = View.GONE
                                }
                            }
                            // Signals a normal end of loading on MagicBus, while the error
                            // callback posts ActionHttpError instead.
                            MagicBus.post(ActionStopRefresh())
                            // swipe refresh layout of the host activity
                            (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            thisActivity.dismissProgressDialog()
                        }, { e ->
                            MagicBus.post(ActionHttpError())
                            (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            thisActivity.dismissProgressDialog()
                            // The marker thrown for a changed screen is not shown. A null message
                            // falls back to the net_error string.
                            if (e.message != "当前界面已改变") {
                                ToastUtil.toast(if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!, thisActivity)
                            }
                            // Any error hides the detail card, even one raised by the
                            // changed-screen check.
                            requireView().find<View>(R.id.ll_detail).visibility = View.GONE
                        })
                        .addInList(thisActivity.subscriptionList)
            }else{
                // Same pipeline as the search branch, but the response is reduced to a count and
                // no view other than the refresh layout is updated.
                val observable = api.findOrder(requireView().find<EditText>(R.id.edit).text.toString())
                val thisActivity = requireActivity() as MagicBaseActivity
                thisActivity.showProgressDialog()
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            if (commonX.currentActivity != thisActivity) {
                                throw Throwable("当前界面已改变")
                            }
                        }
                        .subscribe({ wrapper ->
                            if (wrapper.is_guest) {
                                ToastUtil.toast(wrapper.message, thisActivity)
                                commonX.loginForwardActivity = thisActivity
                                AnkoInternals.internalStartActivity(thisActivity, YuFaDanReLoginActivity::class.java,
                                        arrayOf("action" to "logout"))
                                if (thisActivity !is HomeActivity) {
                                    thisActivity.finish()
                                }
                                return@subscribe
                            }
                            if (wrapper.status) {
                                if (wrapper.data == null) {
                                    NLog.e("okhttp:data is null")
                                }
                                // Only the currency of the activity is checked here. The detail
                                // card is not involved in this mode.
                                if (commonX.currentActivity == thisActivity && wrapper.data != null) {
                                    thisActivity.hideErrorPage()
                                    // A count of 0 shows find_failed, and any other value,
                                    // negative included, shows find_ok. These toasts use the
                                    // lib_base ToastUtil rather than the rxhttp one used for
                                    // server messages.
                                    if (wrapper.data!!.count == 0) {
                                        com.example.lib_base.util.ToastUtil.toast(getString(R.string.find_failed), requireActivity())
                                    } else {
                                        com.example.lib_base.util.ToastUtil.toast(getString(R.string.find_ok), requireActivity())
                                    }
                                }
                            } else {
                                // A failed status shows only the server message. There is no card
                                // to hide in this mode.
                                ToastUtil.toast(wrapper.message, thisActivity)
                            }
                            MagicBus.post(ActionStopRefresh())
                            (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            thisActivity.dismissProgressDialog()
                        }, { e ->
                            MagicBus.post(ActionHttpError())
                            (thisActivity.findViewById<View>(R.id.refresh_layout) as? SwipeRefreshLayout)?.isRefreshing = false
                            thisActivity.dismissProgressDialog()
                            // The error handling matches the search branch, except that ll_detail
                            // is not touched.
                            if (e.message != "当前界面已改变") {
                                ToastUtil.toast(if (e.message == null) thisActivity.getString(R.string.net_error) else e.message!!, thisActivity)
                            }
                        })
                        .addInList(thisActivity.subscriptionList)
            }
        }
    }

    /**
     * Inflates without attaching to the container, which is left to the fragment manager.
     */
    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.find_order_fragment, container, false)
    }

    /**
     * Uses the fragment itself as the ViewModel owner, so the instance is kept per fragment across
     * configuration changes.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(FindOrderViewModel::class.java)
    }

}
