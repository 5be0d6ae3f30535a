/*
 * A screen for a five-step task list: it shows the progress, the money amounts, one button per
 * step and a countdown to a deadline, and it reloads that data whenever it needs to. Every reload
 * goes through refresh2, which clears isLoaded and runs the refresh function object; refreshUI
 * then turns a NewTaskData into view state and restarts the shared timer. Step buttons hand their
 * clicks to helper click classes built with the view and this fragment. completeTask and withDraw
 * show a progress dialog and pass the result to their handler classes. EventBus registration
 * starts in onCreateView and ends in onDestroy.
 */
package com.priremex.app.ui.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.example.lib_base.util.TimeUtil
import com.priremex.app.R
import com.priremex.app.actions.ActionBusinessRefresh
import com.priremex.app.base.BaseActivity
import com.priremex.app.base.BaseFragment
import com.priremex.app.data_transfer_object.NewTaskData
import com.priremex.app.source.state
import com.priremex.app.ui.CommonWebViewActivity

import java.math.BigDecimal

import kotlinx.android.synthetic.main.fragment_task_new.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.sdk21.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.toast

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import sen.yuan.magic.magic_core.xFunctor.addInList
import sen.yuan.magic.magic_core.xFunctor.cleanEndNumber
import sen.yuan.magic.magic_core.xFunctor.to2DecimalString

class TaskNewFragment : BaseFragment() {
    companion object {
        fun newInstance(): TaskNewFragment = TaskNewFragment()
    }

    /**
     * isReady is set here, before the view exists, so a refresh event that arrives later can pass
     * the check in receiveRefresh.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isReady = true
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_task_new, container, false)
    }

    /**
     * refresh2 clears this flag before each reload.
     */
    var isLoaded = false

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The first load of the screen happens here, through the same refresh2 path used by every
     * other reload.
     */
    override fun initView() {
        super.initView()
        refresh2()
    }

    /**
     * The request runs on the io scheduler and the result is applied on the main thread. If data
     * is null, the !! throws inside doOnNext; the error callback then receives it and only prints
     * the stack trace. The subscription is added to the activity's subscriptionList.
     */
    private fun receiveNewTask() {
        val activity = requireActivity() as BaseActivity
        api.receiveNewTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    refreshUI(it.data!!)
                }
                .subscribe({
                }, {
                    it.printStackTrace()
                })
                .addInList(activity.subscriptionList)
    }

    /**
     * Tapping iv_top hides it. Three of the step handlers are invoked as functions and the others
     * through onClick; each one receives the clicked view and this fragment.
     */
    override fun initEvent() {
        super.initEvent()
        iv_top.onClick {
            it?.visibility = View.GONE
        }
        tv_pic_add.onClick { TaskNewAddWxUploadClick(it!!, this@TaskNewFragment)(this, it) }
        tvAddWx.onClick {
            // The group is joined on its web page.
            state.url = "https://group.example/join"
            requireActivity().startActivity<CommonWebViewActivity>()
        }
        tv_pic_create.onClick { TaskNewCreateGroupUploadClick(it!!, this@TaskNewFragment)(this, it) }
        tv_pic_introduce.onClick { TaskNewIntroduceUploadClick(it!!, this@TaskNewFragment).onClick(this, it) }
        tv_commit_first.onClick { TaskNewFirstOrderClick(it!!, this@TaskNewFragment).onClick(this, it) }
        tv_commit_income.onClick { TaskNewFirstIncomeClick(it!!, this@TaskNewFragment).onClick(this, it) }
        tvWithDraw.onClick { TaskNewWithdrawClick(it!!, this@TaskNewFragment).onClick(this, it) }
        tvWithDraw2.onClick { TaskNewKefuClick(it!!, this@TaskNewFragment)(this, it) }//联系客服
    }

    /**
     * Only one countdown is kept at a time. showTime and resetTime cancel the old timer first, and
     * the timer is also cancelled when the view is destroyed or the page becomes hidden.
     */
    var timer: CountDownTimer? = null


    val refresh: () -> Unit = TaskNewFragmentRefresh(this)

    /**
     * Replaced by data.kefu_url on every refreshUI call, including when all tasks are done.
     */
    var kefu_url: String = ""
    /**
     * This is the single reload entry point, used by initView, setUserVisibleHint, receiveRefresh
     * and the countdown's onFinish.
     */
    val refresh2: () -> Unit = {
        isLoaded = false
        refresh()
    }

    /**
     * Becomes true in refreshUI when the deadline is now or already past.
     */
    var isOutTime = false

    /**
     * Used when the deadline has passed: it stops any running countdown and shows zeros in all
     * four fields.
     */
    private fun resetTime() {
        this.timer?.cancel()
        (tv_day.setText("00"));
        (tv_hour.setText("00"));
        (tv_minute.setText("00"));
        (tv_second.setText("00"));
    }

    /**
     * The countdown uses its own copy of the remaining milliseconds, which it lowers by 1000 on
     * each tick, instead of using millisUntilFinished. CountDownTimer calls onTick once right at
     * start, so the first value shown is one second below the input.
     */
    private fun showTime(timeAlready: Long) {
        var timeAlready = timeAlready
        timer?.cancel()
        timer = object : CountDownTimer((timeAlready), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timeAlready -= 1000
                val sb1: BigDecimal = BigDecimal(timeAlready)
                val sb2: BigDecimal = BigDecimal(1000)
                val sb3: BigDecimal = BigDecimal(60)
                val sb4: BigDecimal = BigDecimal(24)
                val sb5: BigDecimal = sb1.divide(sb2)
                // divide(x, 0, 1) means scale 0 with rounding mode 1 (ROUND_DOWN), so every unit
                // is truncated. Example: 90061000 ms becomes 90060000 after the first tick, which
                // is 90060 s. That gives day 1, remd 3660, hou 1, remh 60, min 1 and second 0.
                var day: Int = sb5.divide(sb3.multiply(sb3).multiply(sb4), 0, 1).toInt()
                var remd: Int = sb5.subtract(BigDecimal(day * sb4.toInt() * sb3.multiply(sb3).toInt())).toInt()
                var hou: Int = BigDecimal(remd).divide(sb3.multiply(sb3), 0, 1).toInt()
                var remh: Int = BigDecimal(remd).subtract(BigDecimal(hou * sb3.multiply(sb3).toInt())).toInt()
                var min: Int = BigDecimal(remh).divide(sb3, 0, 1).toInt()
                var remm: Int = BigDecimal(remh).subtract(BigDecimal(min * sb3.toInt())).toInt()
                val second: Int = remm
                // Values below 10 get a leading zero, so 1 is shown as "01".
                tv_day.text = if (day >= 10) day.toString() else StringBuffer("0").append(day)
                tv_hour.text = if (hou >= 10) hou.toString() else StringBuffer("0").append(hou)
                tv_minute.text = if (min >= 10) min.toString() else StringBuffer("0").append(min)
                tv_second.text = if (second >= 10) second.toString() else StringBuffer("0").append(second)
            }

            // When the deadline is reached, the data is reloaded so the screen shows its state
            // after the deadline.
            override fun onFinish() {
                refresh2()
            }

        }
        timer?.start()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timer writes into the view's TextViews, so it must stop once those views are gone.
        timer?.cancel()
    }

    /**
     * 刷新界面
     */
    fun refreshUI(data: NewTaskData) {
        kefu_url = data.kefu_url
        if (data.task.id == 0L) {//全做完
            iv_top.visibility = View.GONE
            ll_task.visibility = View.GONE

        } else {//未完成先隐藏那个
            // iv_top is hidden in both branches.
            iv_top.visibility = View.GONE
            ll_task.visibility = View.VISIBLE
            // Money values are divided by 100. For example, 1234 becomes the float text "12.34"
            // before the two formatting helpers are applied.
            tv_total_money.setText((data.total_money / 100f).toString().cleanEndNumber().to2DecimalString())//获得总金额
            var complete: Int = getCompleteTask(data);
            // The progress is the number of completed steps out of five, as a percent: 3 completed
            // gives 60.
            pb_wb.setProgress(((complete * 100) / 5))
            tv_num_complete.setText(complete.toString())
            tv_complete_money.setText((data.money / 100f).toString().cleanEndNumber().to2DecimalString())//完成支付金额
            tv_first.setText((data.orders).toString())
            // A wallet_status of 1 turns the withdraw button into its disabled red-text state. Any
            // other value enables it.
            if (data.task.wallet_status == 1) {
                tvWithDraw.setText(getString(R.string.already_withdraw_task));
                tvWithDraw.setTextColor(ContextCompat.getColor(requireActivity(), R.color.red));
                tvWithDraw.setBackgroundResource(R.mipmap.btn_whthdrawinbalance)
                tvWithDraw.isEnabled = false
            } else {
                tvWithDraw.setText(getString(R.string.withdraw_task));
                tvWithDraw.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white));
                tvWithDraw.setBackgroundResource(R.mipmap.btn_withdraw_task)
                tvWithDraw.setEnabled(true);
            }

            // Steps one to three use the four-state upload buttons. Steps four and five use the
            // two-state buttons.
            setPicButtonUI(tv_pic_add, iv_task1, data.task.task1_status)
            setPicButtonUI(tv_pic_create, iv_task2, data.task.task2_status)
            setPicButtonUI(tv_pic_introduce, iv_task3, data.task.task3_status)
            setTaskButtonUI(tv_commit_first, iv_task4, data.task.task4_status)

            setTaskButtonUI(tv_commit_income, iv_task5, data.task.task5_status)
            // The add button stays visible until step one reaches status 2.
            tvAddWx.visibility = if (data.task.task1_status != 2) View.VISIBLE else View.GONE
            // The remaining time is the deadline parsed from finished_at minus
            // TimeUtil.timeStamp(). A positive value starts the countdown; zero or less resets it.
            var outTime = TimeUtil.utc8ToDateClass_ss(data.finished_at).time - TimeUtil.timeStamp()
            isOutTime = outTime <= 0
            if (!isOutTime) {
                showTime(outTime)
            } else {
                resetTime()
            }

        }
    }

    /**
     * Status 1 shows wait_for_check, disabled, on the gray background. Status 2 hides the button,
     * shows the check image and uses a white background. Status 3 shows check_refuse, enabled. Any
     * other status shows up_screen, enabled. Statuses 3 and other values keep the yellow default
     * background.
     */
    fun setPicButtonUI(tv: TextView, iv_task: ImageView, status: Int) {
        var backgroundResId = R.drawable.bg_yellow_corner_17
        when (status) {
            1 -> {
                tv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                tv.setText(getString(R.string.wait_for_check));
                tv.isEnabled = false
                iv_task.visibility = View.GONE
                tv.visibility = View.VISIBLE
                backgroundResId = R.drawable.bg_gray_corner_17
            }
            2 -> {
                tv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.yjs_color))
                tv.isEnabled = false;
                tv.setText(getString(R.string.has_completed));
                iv_task.visibility = View.VISIBLE
                tv.visibility = View.GONE
                backgroundResId = R.color.white
            }
            3 -> {
                iv_task.visibility = View.GONE
                tv.visibility = View.VISIBLE
                tv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                tv.isEnabled = true
                tv.setText(getString(R.string.check_refuse));
            }
            else -> {
                iv_task.visibility = View.GONE
                tv.visibility = View.VISIBLE
                tv.isEnabled = true
                tv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                tv.setText(getString(R.string.up_screen))
            }
        }
        tv.setBackgroundResource(backgroundResId);
    }

    /**
     * Only status 2 is treated as its own case: the button is hidden and the image shown. Every
     * other status gives an enabled yellow button.
     */
    fun setTaskButtonUI(tv: TextView, iv_task: ImageView, status: Int) {
        var backgroundResId = R.color.white
        when (status) {
            2 -> {
                iv_task.visibility = View.VISIBLE
                tv.visibility = View.GONE
                tv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.yjs_color))
                tv.setText(getString(R.string.has_completed));
                tv.isEnabled = false;

            }
            else -> {
                backgroundResId = R.drawable.bg_yellow_corner_17
                iv_task.visibility = View.GONE
                tv.visibility = View.VISIBLE
                tv.isEnabled = true
                tv.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                tv.setText("完成");
            }
        }
        tv.setBackgroundResource(backgroundResId);
    }

    /**
     * Counts how many of the five step statuses equal 2, so the result ranges from 0 to 5.
     */
    fun getCompleteTask(data: NewTaskData): Int {
        var complete = 0
        if (data.task.task1_status == 2) {
            complete += 1;
        }
        if (data.task.task2_status == 2) {
            complete += 1;
        }
        if (data.task.task3_status == 2) {
            complete += 1;
        }
        if (data.task.task4_status == 2) {
            complete += 1;
        }
        if (data.task.task5_status == 2) {
            complete += 1;
        }
        return complete
    }

    /**
     * One of the three conditions that must hold before a refresh event can trigger a reload.
     */
    var isReady = false

    /**
     * The progress dialog is shown before the request starts. The guard, result and error actions
     * all receive the activity and this fragment, and the subscription is tied to the activity's
     * subscriptionList.
     */
    fun completeTask(taskId: String) {
        val activity = requireActivity() as BaseActivity
        activity.showProgressDialog()
        api.completeBusinessTask(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(TaskNewCompleteGuardAction(activity, true, this))
                .subscribe(TaskNewCompleteResultAction(activity, true, this), TaskNewCompleteErrorAction<Any>(activity, true, this))
                .addInList(activity.subscriptionList)
    }

    /**
     * Follows the same pattern as completeTask, but calls the withdraw request.
     */
    fun withDraw() {
        val activity = requireActivity() as BaseActivity
        activity.showProgressDialog()
        api.withDrawNewTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(WithDrawActivityGuard(activity, true, this))
                // The answer reloads the tasks so the button reflects the new wallet_status, or shows the refusal.
                .subscribe(WithDrawResponseHandler(activity, true, this), WithDrawErrorHandler<Any>(activity, true, this))
                .addInList(activity.subscriptionList)
    }

    /**
     * Becoming visible reloads the data. Becoming hidden only stops the countdown, which the next
     * reload restarts.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (userVisibleHint) {
            refresh2()
        } else {
            timer?.cancel()
        }
    }

    /**
     * Runs on the main thread. It reloads only when the view has been created, the page is
     * visible, and the action's isEnd is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun receiveRefresh(action: ActionBusinessRefresh) {
        if (isReady && userVisibleHint && !action.isEnd) {
            refresh2()
        }
    }
}
