package com.jalrirel.starin

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.jalrirel.starin.ui.activity.HomeActivity
import com.jalrirel.starin.ui.activity.LoginActivity
import com.jalrirel.starin.ui.activity.VipActivity
import com.jalrirel.starin.ui.activity.VipExchangeCodeActivity
import com.jalrirel.starin.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The VIP page against the backend. */
@RunWith(RobolectricTestRunner::class)
class VipActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestBackend.signIn()
    }

    @Test
    fun levelsPricesAndThePayPopupWithItsDiscount() {
        System.setProperty("starin.api", "http://localhost:1") // the pay data never comes
        val offline = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        offline.findViewById<Button>(R.id.btn_purchase).performClick()
        assertNull(shadowOf(app).latestPopupWindow)
        TestBackend.start()

        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        val price1 = vip.findViewById<TextView>(R.id.tvPrice1)
        waitUntil { price1.text == "￥30" }
        assertEquals("￥198", vip.findViewById<TextView>(R.id.tvPrice3).text)
        assertEquals("90天", vip.findViewById<TextView>(R.id.tvRemark2).text)
        assertEquals("￥60", vip.findViewById<TextView>(R.id.original1).text)
        assertEquals(3, vip.findViewById<RecyclerView>(R.id.rvPrice).adapter!!.itemCount)
        waitUntil { runCatching { vip.vipDataBean }.isSuccess }

        vip.findViewById<Button>(R.id.btn_purchase).performClick()
        val pop = shadowOf(app).latestPopupWindow.contentView
        assertEquals(0.5f, vip.window.attributes.alpha)
        assertEquals("30天会员", pop.findViewById<TextView>(R.id.op_time).text)
        assertEquals("立减2元", pop.findViewById<TextView>(R.id.op_pay_reduction).text)
        // Alipay first, with the discount; WeChat at the full price
        assertEquals("支付宝支付：28元", pop.findViewById<Button>(R.id.op_button).text)
        assertEquals("¥30", pop.findViewById<TextView>(R.id.op_original_price).text)
        // a tap on the chosen way keeps it chosen
        fun chosen() = pop.findViewById<View>(R.id.op_aliPay).isSelected to pop.findViewById<View>(R.id.op_weChat_payment).isSelected
        pop.findViewById<View>(R.id.op_aliPay_item).performClick()
        assertEquals(true to false, chosen())
        pop.findViewById<View>(R.id.op_weChat_payment_item).performClick()
        assertEquals("微信支付：30元", pop.findViewById<Button>(R.id.op_button).text)
        pop.findViewById<View>(R.id.op_weChat_payment_item).performClick()
        assertEquals(false to true, chosen())
        pop.findViewById<View>(R.id.op_pay_close).performClick()
        assertEquals(1.0f, vip.window.attributes.alpha)
    }

    @Test
    fun exchangeCodes_emptyRefusedWithToast_aCodeRefusedByTheBackend() {
        val vip = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        vip.findViewById<CardView>(R.id.btExchange).performClick()
        assertEquals("请输入兑换码", ShadowToast.getTextOfLatestToast())

        vip.findViewById<View>(R.id.exchange_code_text).performClick()
        val next = shadowOf(vip).nextStartedActivity
        assertEquals(VipExchangeCodeActivity::class.java.name, next.component!!.className)
        val page = Robolectric.buildActivity(VipExchangeCodeActivity::class.java, next).setup().get()
        page.findViewById<EditText>(R.id.etExchangeCode).setText(" VIP-2024-FREE ")
        page.findViewById<Button>(R.id.btnExchange).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "兑换码无效" }
    }

    @Test
    fun loginMode_walkGoesHomeAsTourist_backGoesToLoginAndDropsTheToken() {
        val intent = Intent(app, VipActivity::class.java).putExtra("login", "login")
        val walk = Robolectric.buildActivity(VipActivity::class.java, intent).setup().get()
        walk.findViewById<TextView>(R.id.tv_walk).performClick()
        waitUntil { walk.isFinishing }
        assertEquals(HomeActivity::class.java.name, shadowOf(walk).nextStartedActivity.component!!.className)

        val back = Robolectric.buildActivity(VipActivity::class.java, intent).setup().get()
        back.findViewById<View>(R.id.toolbar_left_image_back).performClick()
        assertNull(SaveUtil.token)
        assertEquals(LoginActivity::class.java.name, shadowOf(back).nextStartedActivity.component!!.className)
    }
}
