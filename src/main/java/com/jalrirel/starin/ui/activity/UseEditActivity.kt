/*
 * Shows the signed-in user's avatar and name, fetched from the user-detail endpoint. Tapping the
 * second name field opens EditNameActivity. The fetch runs both in start() and in onResume(), so
 * the name is reloaded when the user returns from editing.
 */
package com.jalrirel.starin.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.makeramen.roundedimageview.RoundedImageView
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseActivity
import com.jalrirel.starin.base.BaseApplication
import com.jalrirel.starin.bean.UserDetailBean
import com.jalrirel.starin.constant.ApiConfig
import com.jalrirel.starin.utils.OkHttpUtils
import com.jalrirel.starin.utils.SaveUtil
import com.jalrirel.starin.utils.isNotNull
import com.wudao.supersend.top.click
import com.wudao.supersend.utils.Logger
import org.json.JSONObject

class UseEditActivity : BaseActivity(){
    override fun layoutId(): Int {
        return R.layout.activity_use_edit
    }

    override fun start() {
        requestUserDetail()
    }

    override fun initView() {
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.black_back))
        findViewById<TextView>(R.id.toolbar_title)?.setVisibility(View.GONE)
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setVisibility(View.VISIBLE)
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            this.onBackPressed()
        }
        findViewById<TextView>(R.id.tvName2).click {
            startActivity(Intent(this,EditNameActivity::class.java))
        }
    }

    override fun initData() {

    }
    /**
     * Refetches on every resume so a name changed in EditNameActivity appears without restarting
     * this screen.
     */
    override fun onResume() {
        super.onResume()
        requestUserDetail()
    }

    private fun requestUserDetail(){
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        // The token is masked only in the logged copy, not in the request body.
        Logger.d("test", "用户详情 json:${JSONObject(json.toString()).put("token", "***")}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                    val userDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                // A response without data leaves the views showing whatever they held before.
                if(userDetailBean.data==null){
                    return
                }
                // Views are filled only if a token is still stored when the response arrives.
                if(isNotNull(SaveUtil.token)){

                    // The image loads through the application context held by BaseApplication
                    // rather than this activity.
                    Glide.with(BaseApplication.mContext).load(userDetailBean.data.avatar).into(findViewById<RoundedImageView>(R.id.rvhead_view))
                    findViewById<TextView>(R.id.tvName)?.setText(userDetailBean.data.name)
                    findViewById<TextView>(R.id.tvName2)?.setText(userDetailBean.data.name)
                }


            }

            // Failures are only logged, so the screen keeps its previous contents.
            override fun onError(meg: String?) {
                Logger.d("test", "用户详情 meg:$meg")

            }

        })
    }


}
