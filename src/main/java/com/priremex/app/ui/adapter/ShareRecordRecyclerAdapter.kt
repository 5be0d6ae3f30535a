/*
 * Binds share records into list rows and lets the user cancel a record through an API call after
 * confirming in a dialog. The adapter owns one set of cancelled record ids and passes that same
 * set to every view holder it creates, so a cancellation made in one row survives view recycling
 * and shows whenever any holder binds that record again. Each holder remembers the item it last
 * bound, and the network callback checks it before touching the row. A response marked as a guest
 * session sends the user to a re-login screen instead of updating the row.
 */
package com.priremex.app.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.example.lib_base.img.GlideApp
import com.game.rxhttp.ToastUtil
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.priremex.app.R
import com.priremex.app.data_transfer_object.ShareRecordsData
import com.priremex.app.getApi
import com.priremex.app.ui.HomeActivity
import com.priremex.app.ui.YuFaDanReLoginActivity
import org.jetbrains.anko.alert
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk21.coroutines.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.MagicSource
import sen.yuan.magic.magic_core.commonX
import sen.yuan.magic.magic_core.xFunctor.UTC8ToDate_mm
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.createIndentedText
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class ShareRecordRecyclerAdapter(context: Context?) :
    RecyclerArrayAdapter<ShareRecordsData.Item>(context) {
    /**
     * Holds ids as data.id.toString() for records cancelled while this adapter lives; nothing here
     * removes them, so a record stays shown as got back even if fresh data reports a lower status.
     */
    private val cancelledIds = mutableSetOf<String>()

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        // Inflates with attachToRoot false so the RecyclerView attaches the row itself; parent is
        // asserted non-null.
        return CommonViewHolder(
            (parent!!.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(R.layout.item_recycler_share_record, parent, false),
            cancelledIds
        )
    }

    /**
     * Keeps a reference to the adapter's set, not a copy, so an id added by any holder is seen by
     * all of them.
     */
    class CommonViewHolder(itemView: View?, private val cancelledIds: MutableSet<String>) :
        BaseViewHolder<ShareRecordsData.Item>(itemView) {
        /**
         * Compared by identity in the response callback to learn whether this row still shows the
         * record that was cancelled.
         */
        private var boundItem: ShareRecordsData.Item? = null

        @SuppressLint("SetTextI18n")
        override fun setData(data: ShareRecordsData.Item) {
            super.setData(data)
            boundItem = data
            itemView.apply {
                if (data.is_sns) {
                    // SNS rows indent the title by 15dp, converted to pixels, and show the icon;
                    // other rows hide the icon and use the plain title.
                    find<TextView>(R.id.text_product_name).text = data.title.createIndentedText(context.dip(15))
                    find<ImageView>(R.id.image_icon).visibility = View.VISIBLE
                } else {
                    find<TextView>(R.id.text_product_name).text = data.title
                    find<ImageView>(R.id.image_icon).visibility = View.GONE
                }
                GlideApp.getInstance().glideLoad(context, data.image, find(R.id.image_product), R.mipmap.default_product)

                find<TextView>(R.id.text_time).text =
                    this.context.getString(R.string.op_time) + UTC8ToDate_mm(data.created_at)
                // Checked before the status fields so a local cancellation overrides both
                // status_name and status from the server.
                val cancelled = data.id.toString() in cancelledIds
                find<TextView>(R.id.text_status).text = if (cancelled) context.getString(R.string.got_back) else data.status_name
                // Any status below 2 (for example 0 or 1) shows only the cancel button unless the
                // task was already got back; 2 and above show only the status text.
                if(data.status < 2 && !cancelled){
                    find<TextView>(R.id.text_status).visibility = View.GONE
                    find<TextView>(R.id.text_cancel).visibility = View.VISIBLE
                }else{
                    find<TextView>(R.id.text_status).visibility = View.VISIBLE
                    find<TextView>(R.id.text_cancel).visibility = View.GONE
                }
                val cancelView = find<TextView>(R.id.text_cancel)
                // Each bind replaces the listener, and the lambda captures this bind's data, so a
                // click always targets the item the row currently shows.
                cancelView.onClick {
                    // ignore clicks that come within a second of the last one
                    if (System.currentTimeMillis() - ViewX.touchTime >= 1000) {
                        NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                        // These are static fields on ViewX, so the one-second window is shared
                        // across every view that reads them, not kept per row.
                        ViewX.touchViewId = cancelView.id
                        ViewX.touchTime = System.currentTimeMillis()
                        context.alert {
                            title = context.getString(R.string.ask_get_back)
                            negativeButton(context.getString(R.string.no)) { }
                            positiveButton(context.getString(R.string.yes)) {
                                val observable = MagicSource.getApi().cancelShareTask(data.id.toString())
                                // Taken when the user confirms; the progress dialog is shown on it
                                // and dismissed in both the success and error callbacks.
                                val currentActivity = commonX.currentActivity!!
                                currentActivity.showProgressDialog()
                                observable.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({ wrapper ->
                                        currentActivity.dismissProgressDialog()
                                        // A guest response cancels nothing: the current activity
                                        // is stored as the forward target, re-login opens with
                                        // action logout, and the current activity finishes unless
                                        // it is HomeActivity.
                                        if (wrapper.is_guest) {
                                            ToastUtil.toast(wrapper.message, currentActivity)
                                            commonX.loginForwardActivity = currentActivity
                                            AnkoInternals.internalStartActivity(
                                                currentActivity,
                                                YuFaDanReLoginActivity::class.java,
                                                arrayOf("action" to "logout")
                                            )
                                            if (currentActivity !is HomeActivity) {
                                                currentActivity.finish()
                                            }
                                            return@subscribe
                                        }
                                        // A failure toast appears only when status is false and
                                        // the message differs from this exact text; a false status
                                        // carrying this text is handled like success and marks the
                                        // record got back.
                                        if (wrapper.message != "\u6ca1\u6709\u627e\u5230\u5bf9\u5e94\u7684\u5546\u54c1" && !wrapper.status) {
                                            ToastUtil.toast(wrapper.message, currentActivity)
                                        } else {
                                            if (wrapper.data == null) {
                                                NLog.e("okhttp:data is null")
                                            }
                                            wrapper.data
                                            com.example.lib_base.util.ToastUtil.toast(context.getString(R.string.got_back_ok), context)
                                            // Recorded before the identity check so that, even if
                                            // this holder has moved on, the record shows as got
                                            // back when it is bound again.
                                            cancelledIds.add(data.id.toString())
                                            // If the holder was recycled to another item, skipping
                                            // stops the callback from overwriting that other row.
                                            if (boundItem === data) {
                                                find<TextView>(R.id.text_status).visibility = View.VISIBLE
                                                find<TextView>(R.id.text_cancel).visibility = View.GONE
                                                find<TextView>(R.id.text_status).text = context.getString(R.string.got_back)
                                            }
                                        }
                                    }, {
                                        currentActivity.dismissProgressDialog()
                                        // An error whose message equals this exact text shows no
                                        // toast; a null message shows the net_error string
                                        // instead.
                                        if (it.message != "\u5f53\u524d\u754c\u9762\u5df2\u6539\u53d8") {
                                            ToastUtil.toast(
                                                if (it.message == null) currentActivity.getString(R.string.net_error) else it.message!!,
                                                currentActivity
                                            )
                                        }
                                    })
                                    .addInList(currentActivity.subscriptionList)
                            }
                        }.show()
                    }
                }

                // Shows the send_order_no label followed by the record's id.
                find<TextView>(R.id.text_id).text = context.getString(R.string.send_order_no) + data.id
            }
        }
    }
}
