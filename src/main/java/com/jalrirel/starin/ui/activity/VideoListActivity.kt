/*
 * Lists the user's videos for the type and release values passed in the intent. initData reads
 * both extras, initView titles the toolbar by type and attaches the adapter, and start posts the
 * token, type and release as JSON to the video list endpoint. On success the parsed data.list
 * replaces the adapter's contents. Errors are only logged, leaving the list as it was.
 */
package com.jalrirel.starin.ui.activity

import android.view.View
import android.widget.ImageButton
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseActivity
import com.jalrirel.starin.bean.VideoListResponse
import com.jalrirel.starin.constant.ApiConfig
import com.jalrirel.starin.ui.adapter.Home3RecordAdapter
import com.jalrirel.starin.utils.OkHttpUtils
import com.jalrirel.starin.utils.SaveUtil
import com.wudao.supersend.top.click
import com.wudao.supersend.utils.Logger
import org.json.JSONObject

/**
 * 我的视频列表：type 3 我的视频，2 已发布，1 审核中，-1 未通过
 */
class VideoListActivity : BaseActivity() {

    /**
     * One adapter for the screen's lifetime; each response replaces its list.
     */
    private val adapter = Home3RecordAdapter()
    private var type: String? = null
    private var release: String? = null

    override fun layoutId(): Int = R.layout.activity_video_list

    override fun initData() {
        // Both extras stay null when the intent does not carry them.
        type = intent.getStringExtra("type")
        release = intent.getStringExtra("release")
    }

    override fun initView() {
        // Any type other than 2, 1 or -1, including null, gets the default title.
        setTop(
            when (type) {
                "2" -> "已发布"
                "1" -> "审核中"
                "-1" -> "未通过"
                else -> "我的视频"
            }
        )
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back_2))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }
        findViewById<RecyclerView>(R.id.rvVideoList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvVideoList).adapter = adapter
    }

    override fun start() {
        requestVideoList()
    }

    private fun requestVideoList() {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        // JSONObject.put with a null value removes the key, so a missing extra sends no type or
        // release field.
        json.put("type", type)
        json.put("release", release)
        Logger.d("test", "视频列表 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVideoList, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "视频列表 data:$data")
                // Gson fills the bean's fields by name from the JSON text.
                val response = Gson().fromJson(data.toString(), VideoListResponse::class.java)
                // A response without data or list shows an empty list instead of failing.
                val list = response.data?.list ?: ArrayList()
                adapter.setList(list)
            }

            override fun onError(meg: String?) {
                Logger.d("test", "视频列表 meg:$meg")
            }
        })
    }
}
