/*
 * Checks three profile screens against TestBackend under Robolectric. The customer-service page
 * fills its contact rows from the backend and offers copy and dial actions. EditNameActivity
 * loads, checks and saves the user's name, and UseEditActivity shows that name and links to the
 * editor. The class has no @Before, so each test calls TestBackend.signIn or start itself. Screens
 * are built with setup() and then polled with waitUntil until the backend's data appears in their
 * views.
 */
package com.jalrirel.starin.network

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jalrirel.starin.R
import com.jalrirel.starin.TestBackend
import com.jalrirel.starin.ui.activity.CustomerServiceActivity
import com.jalrirel.starin.ui.activity.EditNameActivity
import com.jalrirel.starin.ui.activity.UseEditActivity
import com.jalrirel.starin.utils.SaveUtil
import com.jalrirel.starin.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Customer service, edit name, profile. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    @Test
    fun customerServiceShowsContactsToDialAndCopy() {
        // Only the backend is started here, with no sign-in, before the contacts are read.
        TestBackend.start()
        val screen = Robolectric.buildActivity(CustomerServiceActivity::class.java).setup().get()
        val email = screen.findViewById<TextView>(R.id.tvContent1)
        waitUntil { email.text.toString() == "support@service.example" }
        // Copy puts the shown value on the clipboard as its first item, and the test compares it
        // with the text displayed above.
        screen.findViewById<ImageView>(R.id.ivCopy1).performClick()
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("support@service.example", clipboard.primaryClip!!.getItemAt(0).text)
        // The other icon starts an ACTION_DIAL intent with a tel: URI, which opens the dialer
        // without placing a call.
        screen.findViewById<ImageView>(R.id.ivCopy).performClick()
        val dial = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:400-800-1234", dial.data.toString())
    }

    @Test
    fun editNameRefusesEmptyAndSaves() {
        TestBackend.signIn("13900000021")
        var screen = Robolectric.buildActivity(EditNameActivity::class.java).setup().get()
        var name = screen.findViewById<EditText>(R.id.editText)
        // The expected default name ends in the last four digits of the signed-in phone, so each
        // test's phone gives a different name.
        waitUntil { name.text.toString() == "用户0021" }
        // Clearing the field makes the update refused with a toast.
        screen.findViewById<ImageView>(R.id.editDelete).performClick()
        screen.findViewById<Button>(R.id.editUpdate).performClick()
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast())
        name.setText("小明")
        screen.findViewById<Button>(R.id.editUpdate).performClick()
        // screen is a var and is reassigned below, so this val fixes the instance that the lambda
        // watches.
        val saved = screen
        waitUntil { saved.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // A second screen loads the name again, which shows the save reached the backend.
        screen = Robolectric.buildActivity(EditNameActivity::class.java).setup().get()
        name = screen.findViewById(R.id.editText)
        waitUntil { name.text.toString() == "小明" }
        // With a token the backend does not know, the update fails, and the test checks only that
        // the loading dialog closes.
        SaveUtil.token = "unknown-token"
        screen.findViewById<Button>(R.id.editUpdate).performClick()
        waitUntil { !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun profileShowsNameAndOpensEditName() {
        TestBackend.signIn("13900000022")
        val screen = Robolectric.buildActivity(UseEditActivity::class.java).setup().get()
        // The name appears in two views, and tvName2 is also the link to EditNameActivity.
        waitUntil { screen.findViewById<TextView>(R.id.tvName).text.toString() == "用户0022" }
        assertEquals("用户0022", screen.findViewById<TextView>(R.id.tvName2).text.toString())
        screen.findViewById<TextView>(R.id.tvName2).performClick()
        assertEquals(EditNameActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
