/*
 * Two navigation checks under Robolectric. The guide that settings opens is built from the very
 * intent settings started; it shows its toolbar title and finishes on the back button. The help
 * page's back button instead starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.jalrirel.starin.screens

import android.content.Intent
import android.widget.ImageButton
import android.widget.TextView
import com.jalrirel.starin.R
import com.jalrirel.starin.ui.activity.GuidanceActivity
import com.jalrirel.starin.ui.activity.HelpShowActivity
import com.jalrirel.starin.ui.activity.HomeActivity
import com.jalrirel.starin.ui.activity.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Settings open the guide, which closes on back; the help page goes back to the home shell. */
@RunWith(RobolectricTestRunner::class)
class GuideHelpTest {

    @Test
    fun settingsOpenTheGuideAndBackCloses() {
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        setting.findViewById<TextView>(R.id.tvSettingGuide).performClick()
        val opened = shadowOf(setting).nextStartedActivity
        assertEquals(GuidanceActivity::class.java.name, opened.component!!.className)
        // The guide is built from the recorded intent, so any extras that settings put in it reach
        // the guide.
        val guide = Robolectric.buildActivity(GuidanceActivity::class.java, opened).setup().get()
        assertEquals("新手指引", guide.findViewById<TextView>(R.id.toolbar_title).text)
        guide.findViewById<ImageButton>(R.id.toolbar_left_image_back).performClick()
        assertTrue(guide.isFinishing)
    }

    @Test
    fun helpBackGoesHome() {
        val help = Robolectric.buildActivity(HelpShowActivity::class.java).setup().get()
        assertEquals("使用帮助", help.findViewById<TextView>(R.id.toolbar_title).text)
        help.findViewById<ImageButton>(R.id.toolbar_left_image_back).performClick()
        val intent = shadowOf(help).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, intent.component!!.className)
        // The flag is tested with a bit mask, because other flags may be set alongside it.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }
}
