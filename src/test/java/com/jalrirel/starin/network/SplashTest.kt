/*
 * Tests where SplashActivity sends the user, with TestBackend answering the calls behind it. The
 * @Before hook clears the token and marks privacy consent as given, so most tests skip the consent
 * dialog; the two consent tests turn it off again. route() builds a splash and advances the main
 * looper one second at a time until the splash starts another activity, so the splash's delays run
 * without real waiting. Tests change the channel both for the flavor and for the wildcard "*", and
 * @After sets both back to (1, 3).
 */
package com.jalrirel.starin.network

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.jalrirel.starin.R
import com.jalrirel.starin.TestBackend
import com.jalrirel.starin.ui.activity.HomeActivity
import com.jalrirel.starin.ui.activity.LoginActivity
import com.jalrirel.starin.ui.activity.SplashActivity
import com.jalrirel.starin.ui.activity.VipActivity
import com.jalrirel.starin.utils.APKVersionCodeUtils
import com.jalrirel.starin.utils.SaveUtil
import com.jalrirel.starin.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Start-up routes, and the user rules (login-count limit, member, tourist) the backend's answers drive. */
@RunWith(RobolectricTestRunner::class)
class SplashTest {

    @Before
    fun setUp() {
        TestBackend.start()
        SaveUtil.token = null
        // Consent is given by default; the consent tests set it to false before they build the
        // splash.
        SaveUtil.setPrivate(true)
    }

    @After
    fun resetChannel() = TestBackend.start().run {
        // Both the flavor's channel and "*" are restored, because
        // loginsOverTheLimitClosedOrMissingChannelGoHome removes both.
        setChannel(APKVersionCodeUtils.getFlavor(), 1, 3)
        setChannel("*", 1, 3)
    }

    /** Idles the splash time away (the clock moves 1 s a round) until [cond]. */
    private fun passTime(cond: () -> Boolean) = waitUntil {
        // Each round moves main-looper time one second and runs whatever became due, then checks
        // the condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        cond()
    }

    /** Starts the app at the splash and returns the screen it opens. */
    private fun route(): Intent {
        val screen = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: Intent? = null
        // Reading nextStartedActivity removes it from Robolectric's list, so it is stored in next
        // when read.
        passTime { next = shadowOf(screen).nextStartedActivity; next != null }
        return next!!
    }

    private fun Intent.screen() = component!!.className

    @Test
    fun firstRunAsksConsentThenLogin() {
        SaveUtil.setPrivate(false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The dialog may not exist on the first rounds, hence the ?. and == true.
        passTime { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvPrivateAgree).performClick()
        assertTrue(SaveUtil.getPrivate())
        // One agree click both saves consent and starts the login screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.screen())
    }

    @Test
    fun refusedConsentCloses() {
        SaveUtil.setPrivate(false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        passTime { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPrivateCancel).performClick()
        // Refusing finishes the splash, leaves consent false and starts no screen.
        assertTrue(splash.isFinishing)
        assertFalse(SaveUtil.getPrivate())
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun newUserIsOfferedVip() {
        TestBackend.signIn("13900000011")
        val next = route()
        assertEquals(VipActivity::class.java.name, next.screen())
        // The VIP page gets the extra login=login, the same extra LoginTest checks after a code
        // login.
        assertEquals("login", next.getStringExtra("login"))
    }

    @Test
    fun memberOrStaleTokenGoesHome() {
        TestBackend.makeMember(TestBackend.signIn("13900000012"))
        assertEquals(HomeActivity::class.java.name, route().screen())
        // A token the backend does not know still routes home, not to login.
        SaveUtil.token = "stale"
        assertEquals(HomeActivity::class.java.name, route().screen())
    }

    @Test
    fun loginsOverTheLimitClosedOrMissingChannelGoHome() {
        // The flavor's limit is 1. The first sign-in of this phone is within it and gets VIP, and
        // the second sign-in of the same phone is over it and goes home.
        TestBackend.start().setChannel(APKVersionCodeUtils.getFlavor(), 1, 1)
        TestBackend.signIn("13900000013")
        assertEquals(VipActivity::class.java.name, route().screen())
        TestBackend.signIn("13900000013")
        assertEquals(HomeActivity::class.java.name, route().screen())
        TestBackend.signIn("13900000014")
        // This is a new phone, but the channel is closed with -1, so there is no VIP offer.
        TestBackend.start().setChannel(APKVersionCodeUtils.getFlavor(), -1, 1)
        assertEquals(HomeActivity::class.java.name, route().screen())
        TestBackend.start().removeChannel(APKVersionCodeUtils.getFlavor())
        TestBackend.start().removeChannel("*") // no channel at all: an empty list
        // Even when the channel answer is empty, the splash routes home.
        assertEquals(HomeActivity::class.java.name, route().screen())
    }

    @Test
    fun touristIsNotOfferedVipAgain() {
        TestBackend.signIn("13900000015")
        val vip = Intent().putExtra("login", "login")
        val screen = Robolectric.buildActivity(VipActivity::class.java, vip).setup().get()
        // Walking on from the VIP page leads home, and the route() that follows shows the splash
        // does not offer VIP to this user again.
        screen.findViewById<TextView>(R.id.tv_walk).performClick()
        var next: Intent? = null
        waitUntil { next = shadowOf(screen).nextStartedActivity; next != null }
        assertEquals(HomeActivity::class.java.name, next!!.screen())
        assertEquals(HomeActivity::class.java.name, route().screen())
    }
}
