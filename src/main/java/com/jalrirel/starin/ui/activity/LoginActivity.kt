/*
 * Runs phone-number login with an SMS verification code. The user ticks the agreement toggle and
 * requests a code, which starts a 60-second countdown on the send button. The user then submits
 * the phone number, the code and the returned msg_id, and the server's status decides where to go
 * next. msg_id is shared state: requestValidation writes it and requestValidationLogin reads it,
 * so a code must be requested before logging in. On success the token goes into SaveUtil, where
 * requestChannel and requestUserDetail read it. Those two repeat the same VIP-screen gate through
 * separate server calls.
 */
package com.jalrirel.starin.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.os.CountDownTimer
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseActivity
import com.jalrirel.starin.bean.ChannelBean
import com.jalrirel.starin.bean.LoginResponse
import com.jalrirel.starin.bean.UserDetailBean
import com.jalrirel.starin.bean.ValidationResponse
import com.jalrirel.starin.constant.ApiConfig
import com.jalrirel.starin.utils.APKVersionCodeUtils
import com.jalrirel.starin.utils.BooleanUtil
import com.jalrirel.starin.utils.OkHttpUtils
import com.jalrirel.starin.utils.SaveUtil
import com.jalrirel.starin.utils.StatusBarUtil
import com.jalrirel.starin.utils.isNotNull
import com.jalrirel.starin.utils.toast
import com.wudao.supersend.top.click
import com.wudao.supersend.utils.Logger
import org.json.JSONObject

class LoginActivity : BaseActivity() {

    /**
     * Created in initData and started only after a send-code response carries a msg_id; it stays
     * null until initData runs, so every use goes through a safe call.
     */
    private var time: TimeCount? = null
    /**
     * Sent as the login token by requestFast.
     */
    private var token: String = ""
    /**
     * Empty until a send-code request succeeds; the login request sends whatever value it holds at
     * that moment, which ties the submitted code to the last message sent.
     */
    private var msg_id: String = ""
    /**
     * These are getters, so each access calls findViewById again rather than reading a cached
     * reference.
     */
    private val selectLayout: View get() = findViewById(R.id.selectLayout)
    private val ivSelect: ImageView get() = findViewById(R.id.ivSelect)
    private val tvUserRegister: TextView get() = findViewById(R.id.tvUserRegister)
    private val tvPrivate: TextView get() = findViewById(R.id.tvPrivate)
    private val tvValidation: TextView get() = findViewById(R.id.tvValidation)
    private val tvValidationLogin: TextView get() = findViewById(R.id.tvValidationLogin)
    private val etPhone: EditText get() = findViewById(R.id.etPhone)
    private val etValidation: EditText get() = findViewById(R.id.etValidation)

    /**
     * Calling onFinish directly only puts the send button back to its idle label and enabled
     * state; the timer itself is cancelled only in onDestroy.
     */
    override fun onResume() {
        super.onResume()
        if (time != null) {
            time?.onFinish()
        }
    }

    /**
     * Same reset as onResume, applied when the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (time != null) {
            time?.onFinish()
        }
    }

    /**
     * Cancelling stops any further onTick callbacks from touching views once the activity is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        time?.cancel()
    }

    override fun start() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun initData() {
        // 60000 ms in total with a 1000 ms interval, so the button counts down in whole seconds,
        // about 59 to 0.
        time = TimeCount(60000, 1000)
    }

    override fun initView() {

        StatusBarUtil.with(this).init()


        // The tick image's visibility is the only record of agreement consent; checkSelect reads
        // it back when login is tapped.
        selectLayout.click {
            if (ivSelect.visibility == View.VISIBLE) {
                ivSelect.visibility = View.GONE
            } else {
                ivSelect.visibility = View.VISIBLE
            }
        }
        tvUserRegister.click {
            //用户协议
            val intent = Intent(this, ClauseActivity::class.java)
            startActivity(intent)
        }
        tvPrivate.click {
            //隐私政策
            val intent = Intent(this, PrivateActivity::class.java)
            startActivity(intent)
        }
        // The number is trimmed for the format check, and requestValidation trims it again when it
        // builds the query.
        tvValidation.click {
            val phone = etPhone.text.toString()
            if (BooleanUtil.isPhone(phone.trim())) {
                requestValidation()
            } else {
                toast(this, "请输入正确的手机号")
            }

        }
        // The loading indicator shown here is hidden in both callbacks of requestValidationLogin.
        tvValidationLogin.click {
            if (checkSelect()) {
                showLoading(this)
                requestValidationLogin()
            } else {
                toast(this, "请勾选协议")
            }
        }
    }

    /**
     * 请求验证码登录
     */
    private fun requestValidationLogin() {
        // The body pairs the phone and code with msg_id from the earlier send request; channel
        // comes from the build flavor, while requestFast and requestChannel read the manifest
        // channel instead.
        val json = JSONObject()
        json.put("app_id", 75)
        json.put("mobile", etPhone.text.toString().trim())
        json.put("code", etValidation.text.toString().trim())
        json.put("msg_id", msg_id)
        json.put("channel", APKVersionCodeUtils.getFlavor())

        Logger.d("test", "请求验证码登录 json:$json")
        OkHttpUtils.getInstance()
            .postJson(ApiConfig.requestLoginValidation, json.toString(), object :
                OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "请求验证码登录 data:$data")

                    val response = Gson().fromJson(data.toString(), LoginResponse::class.java)
                    Log.d(TAG, "onSuccess: +++++++++++" + response.status)
                    // The cases follow the shown messages: 1 logs in, -2 means a wrong code, -1
                    // asks for a new code, -4 means verification failed and -6 means login failed;
                    // any other status shows nothing and only hides the loading indicator.
                    when (response.status) {
                        1 -> {
                            //验证码正确
                            SaveUtil.token = response.token
                            if (!response.channel.isNullOrEmpty()) {
                                // Only the first channel entry counts. Status 1 applies the VIP
                                // gate, -1 goes straight home, and any other value leaves the user
                                // on this screen.
                                when (response.channel!![0].status) {
                                    1 -> {

                                        if (response.user == null) {
                                            //登录成功，去主页
                                            val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                                            startActivity(intent)
                                            finish()
                                        } else if (response.user!!.member_time == null) {
                                            // Example: login_num 2 and status_num 3 give 2 ≤ 3, so
                                            // a non-tourist is sent to VipActivity; with login_num
                                            // 4 the user goes home.
                                            if (response.user!!.login_num <= response.channel!![0].status_num) {
                                                // Any is_tourist value other than 1 opens
                                                // VipActivity with the extra "login" set to "login";
                                                // a tourist goes straight home.
                                                if (Integer.valueOf(response.user!!.is_tourist) != 1) {
                                                    val intent = Intent(this@LoginActivity, VipActivity::class.java)
                                                    intent.putExtra("login", "login")
                                                    startActivity(intent)
                                                    finish()
                                                } else {
                                                    //登录成功，去主页
                                                    val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                                                    startActivity(intent)
                                                    finish()
                                                }
                                            } else {
                                                //登录成功，去主页
                                                val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                                                startActivity(intent)
                                                finish()
                                            }
                                        } else {
                                            //登录成功，去主页
                                            val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                                            startActivity(intent)
                                            finish()
                                        }
                                    }
                                    -1 -> {
                                        //登录成功，去主页
                                        val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                                        startActivity(intent)
                                        finish()
                                    }
                                    else -> {
                                    }
                                }
                            } else {
                                //登录成功，去主页
                                val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        }
                        -2 -> {
                            //验证码错誤
                            showToastFailure(this@LoginActivity, "验证码输入错误")
                        }
                        -1 -> {
                            showToastFailure(this@LoginActivity, "请重新获取验证码")
                        }
                        -4 -> {
                            showToastFailure(this@LoginActivity, "验证失败")
                        }
                        -6 -> {
                            //登录失败
                            showToastFailure(this@LoginActivity, "登录失败")
                        }
                    }
                    // Runs after whichever branch was taken, including those that have already
                    // started another activity and called finish.
                    hideLoading()

                }

                override fun onError(meg: String) {

                    Logger.d("test", "请求验证码登录 meg:$meg")
                    hideLoading()
                    // A network or parse failure gives the same generic login-failed toast as
                    // status -6.
                    showToastFailure(this@LoginActivity, "登录失败")
                }
            })
    }

    /**
     * 查询用户
     */
    private fun requestUserDetail(statusNum: Int) {
        // Applies the same VIP gate as the login response, but to a fresh user-detail lookup.
        // statusNum is the login-count threshold taken from the channel entry.
        val json = JSONObject()
        json.put("token", SaveUtil.token)


        Logger.d("test", "用户详情 json:$json")
        OkHttpUtils.getInstance()
            .postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户详情 data:$data")
                    val bean = Gson().fromJson(data.toString(), UserDetailBean::class.java)

                    if (bean.data == null) {
                        //登录成功，去主页
                        val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else if (bean.data!!.member_time == null) {
                        // Here login_num arrives as text and is converted with toInt, while
                        // is_tourist is compared as the string "1"; the login response path parses
                        // it as a number instead.
                        if (bean.data!!.login_num!!.toInt() <= statusNum) {
                            if (!bean.data!!.is_tourist.equals("1")) {
                                val intent = Intent(this@LoginActivity, VipActivity::class.java)
                                intent.putExtra("login", "login")
                                startActivity(intent)
                                finish()
                            } else {
                                //登录成功，去主页
                                val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                        } else {
                            //登录成功，去主页
                            val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                            startActivity(intent)
                            finish()
                        }
                    } else {
                        //登录成功，去主页
                        val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                        startActivity(intent)
                        finish()
                    }


                }

                // A failed lookup never blocks the user: it goes home exactly as a user with no
                // VIP gate would.
                override fun onError(meg: String) {
                    //登录成功，去主页
                    val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()

                }
            })
    }

    /**
     * 获取支付渠道信息
     */
    private fun requestChannel() {
        // Fetches the payment-channel configuration using the stored token and the manifest
        // channel name. Status -1 on the first entry goes home, 1 chains into requestUserDetail
        // with that entry's statusNum, and any other status stays on this screen.
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("app_id", 75)
        json.put("code", getChannelName())


        Logger.d("test", "获取支付信息+++++ json:$json")
        OkHttpUtils.getInstance()
            .postJson(ApiConfig.requestChannel, json.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "获取支付信息+++++ data:$data")

                    val bean = Gson().fromJson(data.toString(), ChannelBean::class.java)
                    // An empty or missing channel list is treated as no gate, and the user goes
                    // home.
                    if (!bean.data.isNullOrEmpty()) {
                        when (bean.data!![0].status) {
                            -1 -> {
                                //登录成功，去主页
                                val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                            1 -> {
                                requestUserDetail(bean.data!![0].statusNum)
                            }
                            else -> {
                            }
                        }
                    } else {
                        //登录成功，去主页
                        val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                        startActivity(intent)
                        finish()
                    }

                }

                // Errors also fall through to the home screen, so this step never keeps the user
                // on the login page.
                override fun onError(meg: String) {
                    //登录成功，去主页
                    val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }
            })
    }

    /**
     * 一键登录
     */
    private fun requestFast() {
        // Posts to the same endpoint as code login, but sends the token and the manifest channel
        // in place of the mobile number and code. Only status 1 acts; it stores the new token and
        // goes home.
        val json = JSONObject()
        json.put("app_id", 75)
        json.put("token", token)
        json.put("channel", getChannelName())
        Logger.d("test", "一键登录 json:$json")
        OkHttpUtils.getInstance()
            .postJson(ApiConfig.requestLoginValidation, json.toString(), object : OkHttpUtils.HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "一键登录 data:$data")
                    val response = Gson().fromJson(data.toString(), LoginResponse::class.java)
                    if (response.status == 1) {
                        SaveUtil.token = response.token
                        val intent = Intent(this@LoginActivity, HomeActivity::class.java)
                        startActivity(intent)
                        finish()
                    }

                }

                // Failures are only logged; no toast is shown and no loading state is touched.
                override fun onError(meg: String) {

                    Logger.d("test", "请求验证码登录 meg:$meg")
                }
            })
    }

    /**
     * 发送验证码
     */
    private fun requestValidation() {
        // Sends the trimmed mobile number as a GET parameter. The countdown starts only when the
        // response carries a msg_id, so a reply without one leaves the button available and shows
        // no message.
        val map = HashMap<String, String>()

        map["mobile"] = etPhone.text.toString().trim()
        OkHttpUtils.getInstance().getJson(ApiConfig.requestValidation, map, object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "请求获取验证码 data:$data")

                val response = Gson().fromJson(data.toString(), ValidationResponse::class.java)
                if (response != null && isNotNull(response.msg_id)) {
                    msg_id = response.msg_id.toString()

                    // The countdown starts only after a code has actually been issued, which keeps
                    // the button usable when the request does not produce a msg_id.
                    time?.start()
                    toast(this@LoginActivity, "获取验证码")
                }

            }

            // Transport errors leave msg_id unchanged, so a code from an earlier send can still be
            // submitted.
            override fun onError(meg: String) {

                Logger.d("test", "请求获取验证码meg:$meg")
                toast(this@LoginActivity, "获取验证码失败")
            }
        })
    }


    /**
     * Consent is taken to be given exactly when the tick image is showing.
     */
    private fun checkSelect(): Boolean {
        return ivSelect.visibility == View.VISIBLE
    }


    //定义一个倒计时的内部类
    inner class TimeCount(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Restores both isClickable and isEnabled; onTick clears only isClickable.
         */
        override fun onFinish() {//计时完毕时触发
            tvValidation.text = "获取验证码"
            tvValidation.isClickable = true
            tvValidation.isEnabled = true
        }

        /**
         * Example: millisUntilFinished 45500 gives 45500 / 1000 = 45 in integer division, so the
         * label reads "重发(45)".
         */
        override fun onTick(millisUntilFinished: Long) {//计时过程显示
            tvValidation.isClickable = false
            tvValidation.text = "重发(" + millisUntilFinished / 1000 + ")"
        }
    }


    /**
     * 获取渠道名
     */
    fun getChannelName(): String {
        // Reads the "UMENG_CHANNEL" entry from the application's manifest meta-data and falls back
        // to an empty string when there is no meta-data or the key is absent.
        var str = ""
        try {
            val packageManager = packageManager
            // 注意此处为ApplicationInfo 而不是 ActivityInfo,因为要获取的是摸一个application的信息，而不是activity的，所以这里是 ApplicationInfo
            if (packageManager != null) {
                val applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)

                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        //注意此处为 metaData 而不是 mBundle,虽然Bundle的定义是 Bundle mBundle,但是它的获取方式是 applicationInfo.metaData
                        str = applicationInfo.metaData.getString("UMENG_CHANNEL") ?: str
                    }
                }
            }
        } catch (e: ExceptionInInitializerError) {
            e.printStackTrace()
        }
        return str
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        Log.d(TAG, "您按的键是：" + keyCode)
        // For the back key, super.onKeyDown is skipped and false is returned, so the default back
        // handling in onKeyDown does not run from this screen; other keys go through normal
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false
        } else
            return super.onKeyDown(keyCode, event)
    }

}
