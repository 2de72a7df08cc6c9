/*
 * Covers two things in HomeActivity: its tab bar and pager staying in step in both directions, and
 * its redirect to login when no token is saved.
 */
package com.jalrirel.starin.screens

import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.viewpager.widget.ViewPager
import com.jalrirel.starin.R
import com.jalrirel.starin.TestBackend
import com.jalrirel.starin.ui.activity.HomeActivity
import com.jalrirel.starin.ui.activity.LoginActivity
import com.jalrirel.starin.utils.SaveUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The home shell. */
@RunWith(RobolectricTestRunner::class)
class HomeShellTest {

    @Test
    fun tabsAndPagesFollowEachOther() {
        // A member is signed in so that the shell opens no VIP page, and the tabs can be driven
        // directly.
        TestBackend.makeMember(TestBackend.signIn("13800000301"))
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val tabs = home.findViewById<RadioGroup>(R.id.tabs_rg)
        val pager = home.findViewById<ViewPager>(R.id.vp2_fragment)

        (tabs.getChildAt(2) as RadioButton).performClick()
        assertEquals(2, pager.currentItem)
        // Setting the page in code must check the matching radio button, the reverse of the clicks
        // around it.
        pager.currentItem = 1
        assertTrue((tabs.getChildAt(1) as RadioButton).isChecked)
        (tabs.getChildAt(0) as RadioButton).performClick()
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun withoutTokenOpensLogin() {
        SaveUtil.token = null
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // With no token, building the shell starts LoginActivity at once.
        assertEquals(LoginActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }
}
