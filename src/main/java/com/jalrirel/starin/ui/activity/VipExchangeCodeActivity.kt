/*
 * Screen for redeeming an exchange code. The exchange button reads and trims the input and rejects
 * an empty code with a toast. Otherwise it posts the token, the build flavor and the code to the
 * exchange endpoint. The returned status decides between a success toast and a failure toast, and
 * both show the server's result text.
 */
package com.jalrirel.starin.ui.activity

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseActivity
import com.jalrirel.starin.bean.UserEdit
import com.jalrirel.starin.constant.ApiConfig
import com.jalrirel.starin.utils.APKVersionCodeUtils
import com.jalrirel.starin.utils.OkHttpUtils
import com.jalrirel.starin.utils.SaveUtil
import com.wudao.supersend.top.click
import com.wudao.supersend.utils.Logger
import org.json.JSONObject

/**
 * 兑换码兑换会员
 */
class VipExchangeCodeActivity : BaseActivity() {

    override fun layoutId(): Int = R.layout.activity_vip_exchange_code

    override fun initView() {
        setTop("兑换会员")
        // The toolbar gets the black back icon on a white bar with the back button visible;
        // tapping that button only finishes the activity.
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back_2))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }
        findViewById<Button>(R.id.btnExchange).click {
            // Because of the trim, input made only of spaces counts as empty and is never sent.
            val code = findViewById<EditText>(R.id.etExchangeCode).text.toString().trim()
            if (code.isNotEmpty()) {
                requestExchange(code)
            } else {
                showToastFailure(this, "请输入兑换码")
            }
        }
    }

    override fun initData() {
    }

    override fun start() {
    }

    /**
     * 兑换码兑换
     */
    private fun requestExchange(code: String) {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("channel", APKVersionCodeUtils.getFlavor())
        json.put("code", code)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestExchange, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "兑换码 data:$data")
                val request = Gson().fromJson(data.toString(), UserEdit::class.java)
                // Only status 1 counts as success; any other value shows the server's text as a
                // failure.
                if (request.status != 1) {
                    showToastFailure(this@VipExchangeCodeActivity, request.result)
                } else {
                    showToastSuccess(this@VipExchangeCodeActivity, request.result)
                }
            }

            override fun onError(meg: String?) {
                // A transport failure shows a fixed failure message and leaves the input field as
                // it is.
                showToastFailure(this@VipExchangeCodeActivity, "兑换失败")
            }
        })
    }
}
