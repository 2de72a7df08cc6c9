/*
 * Lets the user change their name. start() requests the user's details with SaveUtil.token and
 * prefills the text field with the current name. A text watcher shows the clear icon only while
 * the trimmed text is non-blank. The update button checks that the text is not blank, shows
 * loading and posts the trimmed name with the token to the edit endpoint. On status 1 the screen
 * closes with a success toast, while a network error hides the loading indicator and shows a
 * failure toast. Both success paths act only when SaveUtil.token passes isNotNull.
 */
package com.jalrirel.starin.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseActivity
import com.jalrirel.starin.bean.UserDetailBean
import com.jalrirel.starin.bean.UserEdit
import com.jalrirel.starin.constant.ApiConfig
import com.jalrirel.starin.utils.OkHttpUtils
import com.jalrirel.starin.utils.SaveUtil
import com.jalrirel.starin.utils.isNotNull
import com.wudao.supersend.top.click
import com.wudao.supersend.utils.Logger
import org.json.JSONObject

class EditNameActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_edit_name

    override fun initView() {
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back))
        findViewById<TextView>(R.id.toolbar_title)?.visibility=View.GONE
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.visibility=View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }
        findViewById<EditText>(R.id.editText)?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // trim { it <= ' ' } strips every char at or below the space char, so text of only
                // spaces or tabs counts as empty. For example "  ab " keeps the icon visible,
                // while "   " hides it.
                if ("" != s.toString().trim { it <= ' ' } && s.toString().trim { it <= ' ' }.length > 0) {
                    findViewById<ImageView>(R.id.editDelete).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.editDelete).visibility = View.GONE
                }
            }
        })
        // Clearing the field fires afterTextChanged with empty text, which hides this icon again.
        findViewById<ImageView>(R.id.editDelete).click {
            findViewById<EditText>(R.id.editText).setText(Editable.Factory.getInstance().newEditable(""))
        }
        findViewById<Button>(R.id.editUpdate).click {
            // The same blank check as the watcher guards the request, so a blank name never
            // reaches editName and only the toast is shown.
            if ("" != findViewById<EditText>(R.id.editText).text.toString().trim { it <= ' ' } && findViewById<EditText>(R.id.editText).text.toString().trim { it <= ' ' }.length > 0){
                val text = findViewById<EditText>(R.id.editText).text.toString().trim()
                showLoading(this)
                editName(text)
            }else{
                showToastFailure(this,"请输入名称")
            }
        }
    }

    override fun initData() {

    }

    private fun editName(content : String){
        val obj = JSONObject()
        obj.put("token", SaveUtil.token)
        obj.put("name",content)
        // With Android's org.json, putting null removes the key, so the body carries only token
        // and name.
        obj.put("avatar",null)
        Logger.d("test", "用户详情 json:${obj}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserEdit, obj.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val edit = Gson().fromJson(data.toString(), UserEdit::class.java)
                hideToolbarLoading()
                // Only status 1 is handled, and the screen closes and the success toast is shown
                // only when a token is still saved.
                when(edit.status){
                    1 ->{
                        if (isNotNull(SaveUtil.token)){
                            finish()
                            showToastSuccess(this@EditNameActivity,"修改成功")
                        }
                    }
                }
            }

            override fun onError(meg: String) {
                Logger.d("test", "用户详情 meg:$meg")
                hideToolbarLoading()
                showToastFailure(this@EditNameActivity, "修改失败")
            }
        })
    }
    /**
     * Runs the detail request and fills the field with the current name. setText triggers the text
     * watcher, so the clear icon appears when that name is not blank.
     */
    override fun start() {
        val obj = JSONObject()
        obj.put("token", SaveUtil.token)
        Logger.d("test", "用户详情 json:${obj}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, obj.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val userDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                // A response without data leaves the field as it was.
                if (userDetailBean.data == null) return
                if (isNotNull(SaveUtil.token)){
                    findViewById<EditText>(R.id.editText).setText(
                            Editable.Factory.getInstance().newEditable(
                                    userDetailBean.data.name
                            )
                    )
                }
            }

            override fun onError(meg: String) {
                Logger.d("test", "用户详情 meg:$meg")
            }
        })
    }
}
