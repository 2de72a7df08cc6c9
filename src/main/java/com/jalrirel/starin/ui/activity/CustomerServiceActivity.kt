/*
 * Shows the customer-service contact screen. initView sets the toolbar and two tap handlers, and
 * start calls requestService, which fills tvContent with a phone number and tvContent1 with an
 * email. Tapping ivCopy opens the dialer with whatever tvContent shows, and ivCopy1 copies
 * tvContent1 to the clipboard. Both handlers read the text views at tap time, so before a reply
 * arrives they use the layout's own text.
 */
package com.jalrirel.starin.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseActivity
import com.jalrirel.starin.bean.ServiceBean
import com.jalrirel.starin.constant.ApiConfig
import com.jalrirel.starin.utils.OkHttpUtils
import com.jalrirel.starin.utils.toast
import com.wudao.supersend.top.click
import com.wudao.supersend.utils.Logger
import org.json.JSONObject

class CustomerServiceActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_customer_service
    }

    override fun initView() {
        setTop("客服")
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back_2))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.bg_color))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }
        // This second setTop call replaces the title set at the top of initView.
        setTop("联系客服")
        findViewById<ImageView>(R.id.ivCopy).click {
            val content = findViewById<TextView>(R.id.tvContent).text.toString()
            val intent = Intent(Intent.ACTION_DIAL)
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call. An empty tvContent gives "tel:" with no digits.
            intent.data = Uri.parse("tel:${content}")
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.ivCopy1).click {
            val email = findViewById<TextView>(R.id.tvContent1).text.toString()
            //获取系统剪贴板
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            //创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
            val clipData = ClipData.newPlainText("Label", email)
            //把数据集设置（复制）到剪贴板
            clipboard.setPrimaryClip(clipData)
            toast(this, "复制成功")
        }
    }

    override fun initData() {
    }

    /**
     * 获取客服联系方式
     */
    private fun requestService() {
        val map: HashMap<String, String> = HashMap()
        OkHttpUtils.getInstance().getJson(ApiConfig.requestService, map, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "判断会员+++++ data:${data}")
                val serviceBean = Gson().fromJson(data.toString(), ServiceBean::class.java)
                // Only the first entry of data is used. A null or empty list clears the phone
                // number and shows a default email address.
                if (!serviceBean.data.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tvContent).text = serviceBean.data[0].mobile
                    findViewById<TextView>(R.id.tvContent1).text = serviceBean.data[0].email
                } else {
                    findViewById<TextView>(R.id.tvContent).text = ""
                    findViewById<TextView>(R.id.tvContent1).text = "service@mail.example"
                }


            }

            // On failure the text views keep whatever text they already had.
            override fun onError(meg: String) {
            }
        })
    }

    override fun start() {
        requestService()

    }
}
