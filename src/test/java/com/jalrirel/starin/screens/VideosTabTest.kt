/*
 * Drives HomeActivity's videos tab against TestBackend. Each test signs in a user, uploads small
 * files through OkHttpUtils, opens the tab and polls until the list shows their titles. Helpers
 * lay the RecyclerView out at a fixed size to read rows, take popups from Robolectric's shadow
 * application and search dialog view trees. The tests cover listing, closing the popup on a tab
 * change, renaming in both list and backend, a non-member download that goes to purchase and saves
 * nothing, and a member download that writes the file. Every step that depends on a backend answer
 * or on async loading goes through waitUntil.
 */
package com.jalrirel.starin.screens

import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrirel.starin.R
import com.jalrirel.starin.TestBackend
import com.jalrirel.starin.constant.ApiConfig
import com.jalrirel.starin.ui.activity.HomeActivity
import com.jalrirel.starin.ui.activity.home.Home3Fragment
import com.jalrirel.starin.utils.OkHttpUtils
import com.jalrirel.starin.waitUntil
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.file.Files

/** The videos tab (HomeActivity's second tab). */
@RunWith(RobolectricTestRunner::class)
class VideosTabTest {

    /**
     * Both fields are set by openVideosTab, which each test calls first; the helpers below rely on
     * it having run.
     */
    private lateinit var home: HomeActivity
    private lateinit var list: RecyclerView
    /**
     * The download tests look here for a saved file; being a getter, the path is read from
     * Environment on each access.
     */
    private val saved get() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Screenshots")

    /** Uploads [names] for a new user (a member if asked), opens the videos tab and waits for [names] to be listed. */
    private fun openVideosTab(phone: String, member: Boolean, vararg names: String): String {
        val token = TestBackend.signIn(phone)
        if (member) TestBackend.makeMember(token)
        for (name in names) upload(token, name)
        // The activity is built only after every upload has been confirmed, so its first load can
        // already include them.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        (home.findViewById<RadioGroup>(R.id.tabs_rg).getChildAt(1) as RadioButton).performClick()
        list = home.findViewById(R.id.home3_rv_record)
        // Titles are the file names cut at the first dot, in upload order: "trip.mp4", "party.mp4"
        // gives ["trip", "party"]. Any extra row also keeps the wait from succeeding.
        waitUntil { titles() == names.map { it.substringBefore('.') } }
        return token
    }

    private fun upload(token: String, name: String) {
        // A fresh temp folder for each upload keeps the file name exactly as given. The content is
        // the name's own bytes, which the member download test compares with the saved file.
        val file = File(Files.createTempDirectory("up").toFile(), name)
        file.writeBytes(name.toByteArray())
        var done = false
        OkHttpUtils.getInstance().uploadFile(ApiConfig.requestUploadVideo, mapOf("token" to token), file,
            object : OkHttpUtils.HttpCallBack {
                // Only an answer with status 1 sets done; an error or any other status leaves it
                // false, so the wait below never succeeds.
                override fun onSuccess(data: JSONObject) { done = data.getInt("status") == 1 }
                override fun onError(meg: String?) {}
            })
        waitUntil { done }
    }

    private fun titles(): List<String> {
        // Measuring and laying out at a fixed 1080×1920 makes the RecyclerView create rows without
        // an activity layout pass. Only rows that fit become children, so the result lists the
        // visible ones.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() }
    }

    /**
     * Robolectric's shadow application keeps the popup window shown last; callers read it right
     * after the click that opens one.
     */
    private fun latestPopup(): PopupWindow =
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow

    /** Taps the row's "more" button, then [item] in the item popup. */
    private fun tapItem(row: Int, item: Int) {
        // Lays the list out first, so the row exists as a child.
        titles()
        list.getChildAt(row).findViewById<View>(R.id.ivMore).performClick()
        val menu = latestPopup()
        menu.contentView.findViewById<TextView>(item).performClick()
        // Choosing an item must also close the item popup.
        assertFalse(menu.isShowing)
    }

    /**
     * Depth-first search: this view first, then its children in order. Returns the first view of
     * the type that meets cond, or null.
     */
    private fun <T : View> View.find(type: Class<T>, cond: (T) -> Boolean = { true }): T? {
        if (type.isInstance(this) && cond(type.cast(this)!!)) return type.cast(this)
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).find(type, cond)?.let { return it }
        return null
    }

    @Test
    fun listsTheUploadedVideos() {
        openVideosTab("13800000701", false, "trip.mp4", "party.mp4")
        // The second row is party.mp4, whose 9-byte content is far below 0.005 MB, so its size
        // rounds to 0.00.
        assertEquals("视频大小：0.00M", list.getChildAt(1).findViewById<TextView>(R.id.tvSize).text.toString())
        // the item popup closes when the user changes tab
        list.getChildAt(0).findViewById<View>(R.id.ivMore).performClick()
        val menu = latestPopup()
        assertTrue(menu.isShowing)
        (home.findViewById<RadioGroup>(R.id.tabs_rg).getChildAt(2) as RadioButton).performClick()
        assertFalse(menu.isShowing)
    }

    @Test
    fun renameChangesTheTitleOnTheBackendAndInTheList() {
        val token = openVideosTab("13800000702", false, "old.mp4")
        tapItem(0, R.id.home3_rename)
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        // The text field is found by type in the dialog's window and must start out holding the
        // current title.
        val edit = dialog.find(EditText::class.java)!!
        assertEquals("old", edit.text.toString())
        // With spaces on both sides, the list and the backend must both end up with the trimmed
        // title.
        edit.setText("  新名字 ")
        // The confirm button is picked by its label among the dialog's buttons.
        dialog.find(Button::class.java) { it.text == "确定" }!!.performClick()
        waitUntil { titles() == listOf("新名字") }

        var backend: String? = null
        // Reads the list straight from the backend with the same token, so the check does not rest
        // on what the app shows.
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVideoList, JSONObject().put("token", token).toString(),
            object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    backend = data.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("title")
                }
                override fun onError(meg: String?) {}
            })
        // backend stays null on an error, so this wait ends only once the title has been read.
        waitUntil { backend != null }
        assertEquals("新名字", backend)
    }

    @Test
    fun nonMemberDownloadOpensThePurchasePopupAndSavesNothing() {
        openVideosTab("13800000704", false, "locked.mp4")
        // For a non-member, download must open the VIP popup rather than save.
        tapItem(0, R.id.home3_download)
        val vip = latestPopup()
        assertTrue(vip.isShowing)
        vip.contentView.findViewById<Button>(R.id.home3_vip_open).performClick()
        assertFalse(vip.isShowing)
        // Opening VIP closes that popup, so the latest popup is now the pay popup.
        val pay = latestPopup()
        val button = pay.contentView.findViewById<Button>(R.id.op_button)
        assertTrue(pay.isShowing && button.text.startsWith("支付宝支付："))
        button.performClick()
        // Pressing pay must end in the toast about an unfinished payment, and no file may be
        // written.
        waitUntil { ShadowToast.getTextOfLatestToast() == "支付未完成" }
        assertFalse(File(saved, "locked.mp4").exists())
    }

    @Test
    fun memberDownloadSavesTheFile() {
        openVideosTab("13800000705", true, "mine.mp4")
        val tab = home.supportFragmentManager.fragments.first { it is Home3Fragment } as Home3Fragment
        waitUntil { tab.isMember } // the user detail has answered
        // Only once isMember is true does a download take the member path; tapping earlier could
        // open the purchase popup as for a non-member.
        tapItem(0, R.id.home3_download)
        waitUntil { ShadowToast.getTextOfLatestToast() == "下载成功" }
        // The saved file keeps the uploaded name and holds the bytes that upload wrote, which are
        // the name's own bytes.
        assertArrayEquals("mine.mp4".toByteArray(), File(saved, "mine.mp4").readBytes())
    }
}
