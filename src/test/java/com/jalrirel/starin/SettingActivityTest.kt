package com.jalrirel.starin

import android.widget.RadioButton
import android.widget.Switch
import org.robolectric.RuntimeEnvironment
import com.jalrirel.starin.ui.activity.SettingActivity
import com.jalrirel.starin.utils.SaveUtil
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The recording settings are kept across a restart. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    @Test
    fun settingsSurviveARestart() {
        val first = Robolectric.buildActivity(SettingActivity::class.java).setup()
        // a fresh install shows the defaults, which record
        assertTrue(first.get().findViewById<RadioButton>(R.id.rbVideo0).isChecked)
        assertTrue(first.get().findViewById<RadioButton>(R.id.rbFrames30).isChecked)
        first.get().findViewById<RadioButton>(R.id.rbVideo3).performClick()
        first.get().findViewById<RadioButton>(R.id.rbFrames15).performClick()
        first.get().findViewById<RadioButton>(R.id.rbLandscape).performClick()
        first.get().findViewById<Switch>(R.id.swSettingDelay).performClick()
        first.pause().stop().destroy()

        // a restart: the store is read again from its file, as BaseApplication does at start
        MMKV.initialize(RuntimeEnvironment.getApplication())
        val again = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertTrue(again.findViewById<RadioButton>(R.id.rbVideo3).isChecked)
        assertTrue(again.findViewById<RadioButton>(R.id.rbLandscape).isChecked)
        assertTrue(again.findViewById<Switch>(R.id.swSettingDelay).isChecked)
        assertEquals(3, SaveUtil.delayTime)
    }
}
