/*
 * Shows a pull-to-refresh list of daily tasks and lets the user pick a task or open a task's
 * product. Each network action runs on an IO thread and returns on the main thread. It then passes
 * a pre-check that throws if this activity is no longer current, and ends in separate success and
 * error handler classes that receive this activity as `outer`. Those handlers write back into the
 * shared `list` and `taskDayAdapter`, so the adapter must exist before the first response arrives.
 * Every subscription is added to `subscriptionList`.
 */
package com.bridenex.agentx.ui.activity

import android.graphics.Color
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bridenex.agentx.R
import com.bridenex.agentx.base.BaseActivity
import com.priremex.app.data_transfer_object.TaskData
import com.priremex.app.ui.adapter.TaskDayAdapter
import org.jetbrains.anko.sdk21.coroutines.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import sen.yuan.magic.magic_core.xFunctor.ViewX
import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.forjava.utils.NLog

class TaskDayActivity(override var content_layout_id: Int = R.layout.activity_task_day) : BaseActivity() {
    /**
     * Assigned in initView before the first refresh; the refresh success handler reaches it
     * through a safe call.
     */
    var taskDayAdapter:TaskDayAdapter? = null
    /**
     * Shared by reference with the adapter; the refresh success handler clears and refills this
     * same instance, and the position callbacks index into it.
     */
    val list = mutableListOf<TaskData.Data>()
    override fun initView() {
        super.initView()
        findViewById<SwipeRefreshLayout>(R.id.refresh_layout).apply {
            setColorSchemeColors(Color.RED,Color.YELLOW,Color.BLUE,Color.GREEN)
            setOnRefreshListener {
                refresh()
            }
        }
        // `functionGetDay` and `functionShare` are property initializers that run at construction,
        // so they are already set when initView passes them here.
        taskDayAdapter = TaskDayAdapter(this,list,functionGetDay,functionShare)
        findViewById<RecyclerView>(R.id.recyler_task_day).apply {
            adapter = taskDayAdapter
        }
        refresh()
    }

    override fun initEvent() {
        super.initEvent()
        val imageBack = findViewById<ImageView>(R.id.image_back)
        // `ViewX.touchTime` is shared state, so a tap recorded elsewhere also counts; e.g. last
        // touch at 1000 ms and a tap at 1300 ms gives 300, and the tap is dropped.
        imageBack.onClick {
            // ignore repeated clicks within 500 ms
            if (System.currentTimeMillis() - ViewX.touchTime >= 500) {
                NLog.e("singleClick", System.currentTimeMillis() - ViewX.touchTime)
                ViewX.touchViewId = imageBack.id
                ViewX.touchTime = System.currentTimeMillis()
                finish()
            }
        }
    }

    /**
     * Declared as a lambda property so the success handlers can call `outer.refresh()`. It turns
     * the spinner on first, and only the success and error handlers turn it off.
     */
    val refresh : () -> Unit = {
        val mSwipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        mSwipeRefreshLayout.isRefreshing = true
        is_loading = false
        api.getTaskDaily().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(TaskDayRefreshPreCheck(this,this))
            .subscribe(TaskDayRefreshSuccess(this,this),TaskDayRefreshError(this,this))
            .addInList(subscriptionList)
    }


    /**
     * Sends the id of the row at `position` to pickTask. `isShow` false keeps the success handler
     * from toasting a failure message, so the result dialog is the only feedback.
     */
    val functionGetDay :(position:Int) -> Unit = { position ->
        api.pickTask(list[position].id).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(TaskDayGetDayPreCheck(this,false,this))
            .subscribe(TaskDayGetDaySuccess(this,false,this),TaskDayGetDayError(this,false,this))
            .addInList(subscriptionList)
    }

    /**
     * The row's product_id is sent as a string. On success, the handler opens a product screen for
     * it.
     */
    val functionShare :(position:Int) -> Unit = { position ->
        api.getRecommendProductDetail(list[position].product_id.toString()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(TaskDaySharePreCheck(this,this))
            .subscribe(TaskDayShareSuccess(this,this),TaskDayShareError(this,this))
            .addInList(subscriptionList)
    }

}
