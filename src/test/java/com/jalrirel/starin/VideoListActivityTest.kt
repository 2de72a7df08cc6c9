package com.jalrirel.starin

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.jalrirel.starin.constant.ApiConfig
import com.jalrirel.starin.ui.activity.VideoListActivity
import com.jalrirel.starin.utils.OkHttpUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.File

/** The signed-in user's videos of the type the intent asks for. */
@RunWith(RobolectricTestRunner::class)
class VideoListActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun listsTheUsersVideosOfTheType() {
        TestBackend.signIn("13900139000")
        val file = File(app.cacheDir, "demo.mp4").apply { writeBytes(ByteArray(2048)) }
        var uploaded = false
        OkHttpUtils.getInstance().uploadFile(ApiConfig.requestUploadVideo, null, file, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) { uploaded = data.optInt("status") == 1 }
            override fun onError(meg: String?) {}
        })
        waitUntil { uploaded }

        val mine = open("3", null)
        val list = mine.findViewById<RecyclerView>(R.id.rvVideoList)
        waitUntil { list.adapter!!.itemCount == 1 }
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals("demo", list.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text)
        assertEquals("我的视频", mine.findViewById<TextView>(R.id.toolbar_title).text)

        // nothing of this user is published yet
        ShadowLog.clear()
        val published = open("2", "1")
        waitUntil { ShadowLog.getLogsForTag("test").any { it.msg.startsWith("视频列表 data:") } }
        assertEquals(0, published.findViewById<RecyclerView>(R.id.rvVideoList).adapter!!.itemCount)
    }

    private fun open(type: String, release: String?): VideoListActivity {
        val intent = Intent(app, VideoListActivity::class.java).putExtra("type", type).putExtra("release", release)
        return Robolectric.buildActivity(VideoListActivity::class.java, intent).setup().get()
    }
}
