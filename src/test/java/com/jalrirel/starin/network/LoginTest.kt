/*
 * Drives LoginActivity under Robolectric against TestBackend. Each test types into the real views
 * and clicks them, then checks the latest toast, the saved token or the activity that the login
 * screen starts next. The @Before hook clears SaveUtil.token and builds a fresh LoginActivity, so
 * every test begins signed out. The @After hook puts the flavor's channel back to (1, 3), because
 * two tests change it. The helpers run in a fixed order: tick the agreement, ask for a code, then
 * enter the code that the backend holds for that phone.
 */
package com.jalrirel.starin.network

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jalrirel.starin.R
import com.jalrirel.starin.TestBackend
import com.jalrirel.starin.ui.activity.HomeActivity
import com.jalrirel.starin.ui.activity.LoginActivity
import com.jalrirel.starin.ui.activity.VipActivity
import com.jalrirel.starin.utils.APKVersionCodeUtils
import com.jalrirel.starin.utils.SaveUtil
import com.jalrirel.starin.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** SMS login, and the channel rules the backend's login answer drives. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    private lateinit var login: LoginActivity
    /**
     * This is a getter, not a stored value, so every read calls TestBackend.start() again and uses
     * what it returns.
     */
    private val server get() = TestBackend.start()

    @Before
    fun open() {
        TestBackend.start()
        // The token is cleared before the activity is built, so a token from an earlier test
        // cannot carry over. codeLoginOffersVipToNewUser later asserts that a new token was saved.
        SaveUtil.token = null
        login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    /**
     * Puts back the (1, 3) channel that closedChannelGoesHome and loginsOverTheLimitGoHome change.
     */
    @After
    fun resetChannel() = server.setChannel(APKVersionCodeUtils.getFlavor(), 1, 3)

    private fun <T : View> v(id: Int): T = login.findViewById(id)
    private fun toast() = ShadowToast.getTextOfLatestToast()

    private fun askCode(phone: String) {
        v<EditText>(R.id.etPhone).setText(phone)
        v<TextView>(R.id.tvValidation).performClick()
        // Returns only after the code request's toast shows, so the caller reads the code after
        // the request was answered.
        waitUntil { toast() == "获取验证码" }
    }

    private fun logIn(code: String) {
        v<EditText>(R.id.etValidation).setText(code)
        v<View>(R.id.tvValidationLogin).performClick()
    }

    /** Logs in with the code the backend sent and returns the screen that opens. */
    private fun logInAndGo(phone: String): String {
        // The agreement must be ticked first, or the login is refused with a toast, as
        // codeLoginOffersVipToNewUser shows.
        v<View>(R.id.selectLayout).performClick()
        askCode(phone)
        logIn(server.smsCode(phone))
        waitUntil { login.isFinishing }
        // Returns the activity that LoginActivity started before finishing; callers compare it
        // with HomeActivity or VipActivity.
        return shadowOf(login).nextStartedActivity.component!!.className
    }

    @Test
    fun wrongPhoneIsRefused() {
        v<EditText>(R.id.etPhone).setText("1380013800")
        v<TextView>(R.id.tvValidation).performClick()
        assertEquals("请输入正确的手机号", toast())
    }

    @Test
    fun codeLoginOffersVipToNewUser() {
        // A login before the agreement is ticked is refused.
        logIn("123456")
        assertEquals("请勾选协议", toast())
        v<View>(R.id.selectLayout).performClick()
        // The agreement is ticked but no code was requested yet, so the login asks for a new code.
        logIn("123456")
        waitUntil { toast() == "请重新获取验证码" }
        askCode("13900000001")
        assertTrue(v<TextView>(R.id.tvValidation).text.startsWith("重发("))
        // A code that differs from the backend's is refused before the right one is tried.
        logIn("wrong")
        waitUntil { toast() == "验证码输入错误" }
        logIn(server.smsCode("13900000001"))
        waitUntil { login.isFinishing }
        val next = shadowOf(login).nextStartedActivity
        assertEquals(VipActivity::class.java.name, next.component!!.className)
        assertEquals("login", next.getStringExtra("login"))
        assertNotNull(SaveUtil.token)
    }

    @Test
    fun aFailedLoginClosesTheLoadingAndSaysSo() {
        v<View>(R.id.selectLayout).performClick()
        // The login call fails here, and the loading dialog it showed must be closed again.
        System.setProperty("starin.api", "http://localhost:1") // nothing answers there
        logIn("123456")
        waitUntil { toast() == "登录失败" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun closedChannelGoesHome() {
        // A channel state of -1 sends even a new user home instead of to the VIP offer.
        server.setChannel(APKVersionCodeUtils.getFlavor(), -1, 3)
        assertEquals(HomeActivity::class.java.name, logInAndGo("13900000002"))
    }

    @Test
    fun loginsOverTheLimitGoHome() {
        server.setChannel(APKVersionCodeUtils.getFlavor(), 1, 1)
        // With a limit of 1, this earlier sign-in uses up the limit. Clearing the token afterwards
        // makes the screen do a fresh login that goes over it.
        TestBackend.signIn("13900000003")
        SaveUtil.token = null
        assertEquals(HomeActivity::class.java.name, logInAndGo("13900000003"))
    }
}
