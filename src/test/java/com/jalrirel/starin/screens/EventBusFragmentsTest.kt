/*
 * Hosts BannerFragment and TestFragment side by side in a plain FragmentActivity. It taps the
 * banner's tvStart view and waits until TestFragment's tvTest shows the posted text. commitNow
 * makes both fragment views exist before the click. Waiting with waitUntil instead of asserting at
 * once allows for delivery that is not immediate.
 */
package com.jalrirel.starin.screens

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.jalrirel.starin.R
import com.jalrirel.starin.test.BannerFragment
import com.jalrirel.starin.test.TestFragment
import com.jalrirel.starin.waitUntil
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A tap in BannerFragment posts "内容" on the bus; TestFragment shows it. */
@RunWith(RobolectricTestRunner::class)
class EventBusFragmentsTest {

    @Test
    fun bannerTapShowsContentInTestFragment() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val banner = BannerFragment.newInstance()
        val shown = TestFragment.newInstance()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, banner).add(android.R.id.content, shown).commitNow()

        banner.requireView().findViewById<TextView>(R.id.tvStart).performClick()
        val text = shown.requireView().findViewById<TextView>(R.id.tvTest)
        waitUntil { text.text == "内容" }
    }
}
