/*
 * Tests the wallet screens: income details, the withdrawal checks, binding an Alipay account, the
 * withdrawal records and paying for the service. Screens are launched after signing in with the
 * stub profile. Results are read from view texts, from Robolectric's latest toast and, for
 * server-side effects, from a fresh profile fetched through profile(). The pay test reads the URLs
 * recorded in PayTask.urls and sets PayTask.resultCode. It puts resultCode back in finally so that
 * later tests still get a refused payment.
 */
package jobs.p.me

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alipay.sdk.app.PayTask
import com.jude.easyrecyclerview.EasyRecyclerView
import com.priremex.app.R
import com.priremex.app.api
import com.priremex.app.source.APIs
import com.priremex.app.ui.activity.IncomeDetailsActivity
import com.priremex.app.ui.activity.PayActivity
import com.priremex.app.ui.activity.WithDrawRecordActivity
import com.priremex.app.ui.activity.WithdrawActivity
import com.priremex.app.ui.activity.ZFBSettingActivity
import jobs.JobTest
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import sen.yuan.magic.magic_core.MagicSource

/** P36 income details, P37 withdraw (its checks), P38 bind Alipay, P39 withdrawal records, P40 buy or renew the service. */
@Config(application = com.priremex.app.base.BaseApp::class)
class WalletTest : JobTest() {

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Fetches the profile again, blocking on the first emission. It throws if the answer carries
     * no data.
     */
    private fun profile() = MagicSource.api.getProfile().toBlocking().first().data!!.profile

    @Test
    fun incomeDetailsShowTheWalletAndTodaysOrders() {
        signInWithProfile()
        val screen = launch<IncomeDetailsActivity>()
        val root = screen.window.decorView
        // Amounts here use the full-width ￥ sign, unlike the ¥ shown on the Me tab.
        assertEquals(listOf("￥128.50", "￥186.00", "￥250.00"), listOf(R.id.wallet, R.id.month, R.id.last_month).map { root.text(it) })
        assertEquals("自购订单：2", root.text(R.id.text_count_self))
        assertEquals("自购收益：￥3.20", root.text(R.id.text_income_self))

        root.findViewById<View>(R.id.text_withdraw).tap()
        settle()
        assertEquals(WithdrawActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun withdrawRefusesZeroTooMuchTooLittleAndAnUnboundAccount() {
        signInWithProfile()
        val screen = launch<WithdrawActivity>()
        // Returns the latest toast of the whole test, so each call relies on its own tap producing
        // a new toast.
        fun withdraw(money: String): String? {
            screen.findViewById<EditText>(R.id.edit_money).setText(money)
            screen.findViewById<View>(R.id.button_withdraw).tap()
            settle(2)
            return ShadowToast.getTextOfLatestToast()
        }
        // The checks run in a fixed order. 0 fails the positive check. 200 exceeds the balance of
        // 12850 cents, which is ¥128.50. 5 is under the ¥10 minimum. 20 passes all three and is
        // refused only because no Alipay account is bound.
        assertEquals("提现金额必须大于0", withdraw("0"))
        assertEquals("提现金额超出可提现余额", withdraw("200"))
        assertEquals("最低提现金额为10.0元", withdraw("5"))
        assertEquals("请输入支付宝账号", withdraw("20"))
        // A refused withdrawal must leave the server balance at 12850 unchanged.
        assertEquals(12850L, profile().wallet)
    }

    @Test
    fun alipayIsBoundWithTheSmsCode() {
        signInWithProfile()
        val screen = launch<ZFBSettingActivity>()
        assertEquals("设置支付宝", screen.window.decorView.text(R.id.top_title))
        screen.findViewById<View>(R.id.text_code).tap()
        settle()
        // After the tap, the code button shows something other than its idle label, which proves
        // the request for a code went out.
        assertNotEquals("获取验证码", screen.window.decorView.text(R.id.text_code))

        screen.findViewById<EditText>(R.id.edit_account).setText("zxm@example.com")
        screen.findViewById<EditText>(R.id.edit_name).setText("张小米")
        screen.findViewById<EditText>(R.id.edit_code).setText("111111")
        screen.findViewById<View>(R.id.button).tap()
        settle()
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // A wrong code shows a toast and keeps the screen open, so the user can try again.
        assertFalse(screen.isFinishing)

        screen.findViewById<EditText>(R.id.edit_code).setText("246810")
        screen.findViewById<View>(R.id.button).tap()
        settle()
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        // The fresh profile proves the server stored both the account and the name, not just that
        // the screen closed.
        assertEquals("zxm@example.com" to "张小米", profile().let { it.alipay to it.alipay_name })
    }

    @Test
    fun withdrawalRecordsListTheWithdrawals() {
        signInWithProfile()
        val list = launch<WithDrawRecordActivity>().findViewById<EasyRecyclerView>(R.id.recyclerview).recyclerView
        // Keeps only the rows that have an amount view, which skips header, footer and load-more
        // views in the recycler.
        val rows = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.text_amount) != null }
        assertEquals(listOf("-30.00", "-50.00"), rows.map { it.text(R.id.text_amount) })
        assertEquals("提现到支付宝", rows[0].text(R.id.text_event))
    }

    @Test
    fun withdrawalRecordsStopLoadingWhenTheConnectionDropsMidAnswer() {
        // The user opens the withdrawal records and the connection drops while the answer comes: the spinner stops.
        signInWithProfile()
        // The server sends a valid body but cuts the connection partway through it, so the client
        // gets a failed read instead of an answer.
        val cut = MockWebServer().apply { start() }
        cut.enqueue(MockResponse().setBody("""{"status":true,"message":"success","is_guest":false,"data":{"items":[],"next":""}}""")
            .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY))
        System.setProperty("api.host.url", cut.url("/").toString())
        try {
            val list = launch<WithDrawRecordActivity>().findViewById<EasyRecyclerView>(R.id.recyclerview).recyclerView
            // takeRequest blocks until the request arrives, so the path is checked only after the
            // screen has really asked.
            assertEquals("/session/withdraw/records", cut.takeRequest().requestUrl.encodedPath())
            assertFalse((list.parent as SwipeRefreshLayout).isRefreshing)
        } finally {
            cut.shutdown()
        }
    }

    @Test
    fun theServiceIsPaidOnlyWhenAlipayConfirms() {
        signInWithProfile()
        val screen = launch<PayActivity>()
        assertEquals("2027-06-30 23:59", screen.window.decorView.text(R.id.ws_service_expired_at))
        // Paying with no month count chosen only shows a toast.
        screen.findViewById<View>(R.id.btnPay).performClick()
        assertEquals("请选择续费月数", ShadowToast.getTextOfLatestToast())

        // The third row selects three months. The fee of 90.0 and month=3 in the pay URL both
        // follow from that choice.
        screen.findViewById<RecyclerView>(R.id.recyclerview).getChildAt(2).performClick()
        settle()
        assertEquals("90.0", screen.window.decorView.text(R.id.feeTv))
        screen.findViewById<View>(R.id.btnPay).performClick()
        settle()
        assertTrue(PayTask.urls.last()!!.endsWith("pay/h5?month=3&uid=1001"))
        // With the default result code the payment counts as failed, and the screen stays open.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)

        // Result code 9000 makes this payment succeed. The finally block restores 4000 even if the
        // click throws.
        PayTask.resultCode = "9000"
        try {
            screen.findViewById<View>(R.id.btnPay).performClick()
            settle()
        } finally {
            PayTask.resultCode = "4000"
        }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
    }
}
