/*
 * Tests the mine tab, Home4Fragment, inside HomeActivity with a member signed in through
 * TestBackend. openMineTab signs in, builds the shell and clicks the third tab. It waits until the
 * tab shows the backend's user name, then drains every activity the shell has started, so opened()
 * sees only what a test's own clicks start. openMineTab sets home and opened() reads it, so
 * openMineTab must run first in every test. The tests cover the shown user, the screen each row or
 * button opens, logging out, and a user reply that arrives after the tab is removed.
 */
package com.jalrirel.starin.screens

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrirel.starin.R
import com.jalrirel.starin.TestBackend
import com.jalrirel.starin.ui.activity.ClauseActivity
import com.jalrirel.starin.ui.activity.CustomerServiceActivity
import com.jalrirel.starin.ui.activity.HomeActivity
import com.jalrirel.starin.ui.activity.LoginActivity
import com.jalrirel.starin.ui.activity.PrivateActivity
import com.jalrirel.starin.ui.activity.SettingActivity
import com.jalrirel.starin.ui.activity.UseEditActivity
import com.jalrirel.starin.ui.activity.VideoListActivity
import com.jalrirel.starin.ui.activity.VipActivity
import com.jalrirel.starin.ui.activity.home.Home4Fragment
import com.jalrirel.starin.utils.SaveUtil
import com.jalrirel.starin.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.util.Calendar

/** The mine tab, reached through the home shell's third tab. */
@RunWith(RobolectricTestRunner::class)
class MineTabTest {

    private lateinit var home: HomeActivity

    /** A signed-in member (so the shell opens no VIP page) on the mine tab, its user loaded; returns the tab's view. */
    private fun openMineTab(phone: String): View {
        TestBackend.makeMember(TestBackend.signIn(phone))
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        (home.findViewById<RadioGroup>(R.id.tabs_rg).getChildAt(2) as RadioButton).performClick()
        val mine = home.supportFragmentManager.fragments.first { it is Home4Fragment }.requireView()
        // The backend's default name ends with substring(7) of the phone; for an 11-digit phone
        // such as 13800000801 that is "0801".
        waitUntil { mine.findViewById<TextView>(R.id.tvName).text == "用户" + phone.substring(7) }
        // Each nextStartedActivity call removes one entry, so this empty loop runs until the list
        // of started activities is empty.
        while (shadowOf(home).nextStartedActivity != null) Unit
        return mine
    }

    private fun opened(): Intent = shadowOf(home).nextStartedActivity

    private fun Intent.screen() = component!!.className

    @Test
    fun showsTheUserFromTheBackend() {
        val mine = openMineTab("13800000801")
        assertTrue(mine.findViewById<TextView>(R.id.tvID).text.matches(Regex("\\d+")))
        // The time shown must fall in the year 30 days from today, so near the end of December the
        // test expects next year.
        val year = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 30) }.get(Calendar.YEAR)
        assertTrue(mine.findViewById<TextView>(R.id.tvTime).text.startsWith("$year-"))
    }

    @Test
    fun eachRowOpensItsScreen() {
        val mine = openMineTab("13800000802")
        val rows = mine.findViewById<RecyclerView>(R.id.rvMine)
        // This is the row order of rvMine: tapping row i must open menu[i].
        val menu = listOf(SettingActivity::class, PrivateActivity::class, ClauseActivity::class, CustomerServiceActivity::class)
        menu.forEachIndexed { i, screen ->
            rows.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            assertEquals(screen.java.name, opened().screen())
        }
        // Each publish view opens VideoListActivity with its own type extra, given as a string.
        for ((id, type) in listOf(R.id.tvPublish to "3", R.id.publishLayout to "2", R.id.auditLayout to "1", R.id.deleteLayout to "-1")) {
            mine.findViewById<View>(id).performClick()
            val intent = opened()
            assertEquals(VideoListActivity::class.java.name, intent.screen())
            assertEquals(type, intent.getStringExtra("type"))
        }
        mine.findViewById<View>(R.id.rvEditMine).performClick()
        assertEquals(UseEditActivity::class.java.name, opened().screen())
        mine.findViewById<View>(R.id.mine_vip).performClick()
        assertEquals(VipActivity::class.java.name, opened().screen())
    }

    @Test
    fun logOutClearsTheTokenAndOpensLogin() {
        val mine = openMineTab("13800000803")
        mine.findViewById<View>(R.id.rvExit).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The confirm button has no id used here, so findText finds it by its text in the dialog's
        // window.
        findText(dialog.window!!.decorView, "确定")!!.performClick()
        // Runs whatever the confirm click queued on the main looper before the checks.
        shadowOf(home.mainLooper).idle()

        assertNull(SaveUtil.token)
        // The tab itself must switch to its signed-out text; a cleared token alone is not enough.
        assertEquals("暂未登录", mine.findViewById<TextView>(R.id.tvName).text)
        assertEquals(LoginActivity::class.java.name, opened().screen())
    }

    @Test
    fun aUserReplyAfterTheTabIsGoneIsDropped() {
        openMineTab("13800000804")
        val tab = home.supportFragmentManager.fragments.first { it is Home4Fragment } as Home4Fragment
        ShadowLog.clear()
        tab.start() // asks for the user again, and the tab's view goes before the reply
        // The tab is removed at once, so its view is gone before the reply arrives. The test only
        // waits for the reply to be logged under the tag "test", so an exception while handling it
        // would fail the test.
        home.supportFragmentManager.beginTransaction().remove(tab).commitNow()
        waitUntil { ShadowLog.getLogsForTag("test").any { it.msg.startsWith("用户详情 data:") } }
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals text exactly, and
     * returns the first match or null.
     */
    private fun findText(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findText(view.getChildAt(it), text) }
        else -> null
    }
}
