/*
 * Runs the app's launch sequence. It fetches a configured splash delay, then gates entry on a
 * saved privacy-consent flag and a saved token. A logged-in user's next screen depends on a
 * channel request and, for channel status 1, a user-detail request. Each step starts the next from
 * its network callback, so the chain runs strictly in order. Every branch that leaves the screen
 * starts one activity and calls finish() so the splash is not left on the back stack.
 */
package com.jalrirel.starin.ui.activity

import android.content.Intent
import android.os.Handler
import android.util.Log
import com.google.gson.Gson
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseViewModelActivity
import com.jalrirel.starin.bean.ChannelBean
import com.jalrirel.starin.bean.UserDetailBean
import com.jalrirel.starin.bean.VipSetBean
import com.jalrirel.starin.constant.ApiConfig
import com.jalrirel.starin.mvvm.view_model.TestViewModel
import com.jalrirel.starin.ui.view.ActionServicePrivateDialog
import com.jalrirel.starin.utils.APKVersionCodeUtils
import com.jalrirel.starin.utils.OkHttpUtils
import com.jalrirel.starin.utils.SaveUtil
import com.jalrirel.starin.utils.isNotNull
import com.wudao.supersend.utils.Logger
import org.json.JSONObject

class SplashActivity : BaseViewModelActivity<TestViewModel>() {
    override fun initData() {
        getTime()
    }

    /**
     * Asks the server how long to keep the splash shown for app_id 75, then schedules the consent
     * check after that delay.
     */
    private fun getTime() {
        val json = JSONObject()
        json.put("app_id", 75)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestOpenTime, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                val vipSetBean = Gson().fromJson(data.toString(), VipSetBean.DataBeanX::class.java)
                // 未返回配置时默认等待 3 秒
                var openTime = if (vipSetBean.data != null) vipSetBean.data.open_time * 1000 else 3000
                Handler().postDelayed({
                    checkServicePrivate()
                }, openTime.toLong())


            }

            override fun onError(meg: String?) {
                Logger.d("test", "获取支付信息 meg:$meg")
                // A failed request still proceeds, using the same 3000 ms default as a missing
                // config.
                intentTime()

            }

        })
    }

    private fun intentTime() {
        Handler().postDelayed({
            checkServicePrivate()
        }, 3000)
    }

    /**
     * Re-entered from the dialog's accept callback after the flag is saved. On that second pass it
     * takes the consent-granted branch.
     */
    private fun checkServicePrivate() {
        if (SaveUtil.getPrivate()) {
            // Without a stored token the user goes to login. Channel and user-detail requests are
            // only made with a token.
            if (!isNotNull(SaveUtil.token)) {
                startActivity(Intent(this, LoginActivity::class.java))
                finish()
            } else {

                requestChannel()
            }


        } else {
            // Not cancelable, so the user must explicitly accept or decline. Declining closes the
            // splash without navigating anywhere.
            ActionServicePrivateDialog().build(this)
                .setCancelable(false)
                .setOnClickListener(object : ActionServicePrivateDialog.OnClickListener {
                    override fun onClick() {
                        SaveUtil.setPrivate(true)
                        checkServicePrivate()
                    }
                })
                .setOnCancelListener(object : ActionServicePrivateDialog.OnCancelListener {
                    override fun onClick() {
                        finish()
                    }
                })
                .show()
        }
    }

    private fun gotoHome() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    override fun start() {

    }

    override fun initView() {

    }


    override fun layoutId(): Int {

        return R.layout.activity_splash
    }

    override fun providerVMClass(): Class<TestViewModel>? {
        return TestViewModel::class.java
    }

    /**
     * loginLimit is the first channel entry's statusNum. It caps how many logins still route a
     * non-member to the VIP screen.
     */
    private fun requestUserDetail(loginLimit: Int) {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        // The token is masked in a copy built from the serialized JSON, so the request body below
        // still sends the real token.
        Logger.d("test", "用户详情 json:${JSONObject(json.toString()).put("token", "***")}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")

                val userDetailBean = Gson().fromJson(data.toString(), UserDetailBean::class.java)

                if (userDetailBean.data == null) {
                    var intent = Intent(this@SplashActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                    return
                }
                // Only users without member_time are candidates for the VIP screen. For example,
                // with loginLimit 3, login_num 2 and is_tourist not "1", they go to VipActivity.
                // With login_num 4 they fall through to HomeActivity.
                if(userDetailBean.data.member_time==null){
                    if(userDetailBean.data.login_num<=loginLimit&&userDetailBean.data.is_tourist!="1"){
                        var intent = Intent(this@SplashActivity, VipActivity::class.java)
                        // Marks that VipActivity was opened from the launch flow.
                        intent.putExtra("login","login")
                        startActivity(intent)
                        finish()
                        return
                    }


                }

                var intent = Intent(this@SplashActivity, HomeActivity::class.java)
                startActivity(intent)
                finish()



            }

            // Any user-detail failure falls back to the home screen rather than blocking launch.
            override fun onError(meg: String?) {
                var intent = Intent(this@SplashActivity, HomeActivity::class.java)
                startActivity(intent)
                finish()
            }

        })
    }

    private fun requestChannel() {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
    json.put("app_id", 75)
     // The build flavor is sent as the channel code, so the server answers per distribution
     // channel.
     json.put("code", APKVersionCodeUtils.getFlavor())

      Logger.d("test", "获取支付信息+++++ json:${JSONObject(json.toString()).put("token", "***")}")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestChannel, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "获取支付信息+++++ data:$data")
                val channelBean = Gson().fromJson(data.toString(), ChannelBean::class.java)
                // Only the first channel entry is consulted. A null or empty list goes straight
                // home.
                if (!channelBean.data.isNullOrEmpty()) {
                    // 状态 -1 直接进首页，1 按登录次数判断是否进会员页
                    if (channelBean.data[0].status == -1) {
                        var intent = Intent(this@SplashActivity, HomeActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else if (channelBean.data[0].status == 1) {
                        Log.d(TAG, "onSuccess: +++++++++++${channelBean.data[0].statusNum}")
                        requestUserDetail(channelBean.data[0].statusNum)

                    }
                } else {
                    var intent = Intent(this@SplashActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }


            }

            override fun onError(meg: String?) {
                var intent = Intent(this@SplashActivity, HomeActivity::class.java)
                startActivity(intent)
                finish()
            }

        })


    }
}
