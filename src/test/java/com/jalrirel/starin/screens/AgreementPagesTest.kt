/*
 * Builds each of the three agreement activities and checks that its WebView loaded the matching
 * HTML file from the app's assets. It then opens that asset directly and checks its <title>. Each
 * triple pairs an activity class, an asset file name and the expected title, and one loop covers
 * all three.
 */
package com.jalrirel.starin.screens

import android.app.Activity
import android.webkit.WebView
import com.jalrirel.starin.R
import com.jalrirel.starin.ui.activity.ClauseActivity
import com.jalrirel.starin.ui.activity.PrivateActivity
import com.jalrirel.starin.ui.activity.VipAgreementActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Each agreement screen loads its page, a page shipped with the app. */
@RunWith(RobolectricTestRunner::class)
class AgreementPagesTest {

    @Test
    fun eachScreenLoadsItsPage() {
        val pages = listOf(
            Triple(ClauseActivity::class.java, "clause", "用户协议"),
            Triple(PrivateActivity::class.java, "private", "隐私政策"),
            Triple(VipAgreementActivity::class.java, "vip", "会员协议"))
        for ((type, page, title) in pages) {
            val screen: Activity = Robolectric.buildActivity(type).setup().get()
            // lastLoadedUrl is Robolectric's record of the last loadUrl call, so the page is never
            // rendered.
            val url = shadowOf(screen.findViewById<WebView>(R.id.webview)).lastLoadedUrl
            assertEquals("file:///android_asset/agreement/$page.html", url)
            val html = screen.assets.open("agreement/$page.html").bufferedReader().readText()
            assertTrue(html.contains("<title>$title</title>"))
        }
    }
}
