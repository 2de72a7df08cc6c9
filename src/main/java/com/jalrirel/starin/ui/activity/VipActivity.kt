/*
 * Runs the membership purchase screen: it shows price levels, rights and remarks, takes a level
 * choice, and sends the user into a WeChat, Alipay, cashier or union payment flow. start() fires
 * three independent server calls: the level list fills the price cards and adapter, the page
 * settings toggle optional sections, and the pay data fills vipDataBean, which the payment popup
 * needs. Picking a card or list item copies id, money and day count into mId, mMoney and mTime.
 * The popup reads those fields, and requestConfig routes the chosen pay code either to
 * requestOrder or to payItem. Callback objects receive the replies and hand them back through
 * paymentInformation, wxPay or executePay; the login flag decides whether back navigation logs
 * out.
 */
package com.jalrirel.starin.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.forward.androids.utils.Util

import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseActivity
import com.jalrirel.starin.bean.ConfigBean
import com.jalrirel.starin.bean.PayDataBean
import com.jalrirel.starin.bean.PayItem
import com.jalrirel.starin.bean.PublicBean
import com.jalrirel.starin.bean.UserDetailBean
import com.jalrirel.starin.bean.UserEdit
import com.jalrirel.starin.bean.VipListResponse
import com.jalrirel.starin.bean.VipSetBean
import com.jalrirel.starin.bean.WeChatBean
import com.jalrirel.starin.constant.ApiConfig
import com.jalrirel.starin.ui.adapter.RightsAdapter
import com.jalrirel.starin.ui.adapter.VipPriceAdapter
import com.jalrirel.starin.ui.adapter.VipRemarkAdapter
import com.jalrirel.starin.ui.view.CustomPopWindow
import com.jalrirel.starin.utils.APKVersionCodeUtils
import com.jalrirel.starin.utils.KeyBoardUtils
import com.jalrirel.starin.utils.MD5Utils
import com.jalrirel.starin.utils.MacUtil
import com.jalrirel.starin.utils.OkHttpUtils
import com.jalrirel.starin.utils.OkHttpUtils.HttpCallBack
import com.jalrirel.starin.utils.SaveUtil
import com.jalrirel.starin.utils.StringUtil
import com.pay.paytypelibrary.OrderInfo
import com.pay.paytypelibrary.PayUtil
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.wudao.supersend.top.click
import com.wudao.supersend.utils.Logger

import java.util.concurrent.atomic.AtomicReference

import org.json.JSONObject

/**
 * Fills in the BaseActivity hooks initData, initView, start and layoutId; the base class decides
 * when they run.
 */
class VipActivity : BaseActivity() {


    /**
     * Receives the level list from requestVipList, and its item clicks copy the tapped level into
     * the selection fields.
     */
    private val priceAdapter=VipPriceAdapter()
    private val remarkAdapter=VipRemarkAdapter()
    /**
     * Empty until requestVipList succeeds; iniPrice copies a level from it only when it is
     * non-empty.
     */
    private var memberList: List<VipListResponse.DataBean> = ArrayList()
    private val rightsList2: MutableList<PublicBean> = ArrayList()
    private val rightsList: MutableList<PublicBean> = ArrayList()
    private val remarkList: MutableList<PublicBean> = ArrayList()
    /**
     * Never reassigned in this class, so every message that executePay posts to mHandler has what
     * = 0.
     */
    private var SDK_PAY_FLAG = 0
    private var po = 0
    //银联支付
    private  val UNION_CODE = 10
    //微信，支付宝等支付
    private  val PAY_CODE = 100
    private var mId=10
    internal var mMoney="30"
    private var mTime=90
    /**
     * Assigned only when requestConfig gets a non-null ConfigBean, so paymentInformation must not
     * run before that.
     */
    internal lateinit var config: ConfigBean
    /**
     * Assigned by requestData; showPopListView returns early until it is set, while requestConfig
     * reads channel[0] without that check.
     */
    internal lateinit var vipDataBean: PayDataBean
    private var selectedIndex=-1
    /**
     * True only until the first level list is handled, so that response sets mId from entry 0
     * exactly once.
     */
    private var state=true
    /**
     * Stays "noLogin" unless the starting intent carries a "login" extra; the value "login" turns
     * on the logout-on-back path and the user-detail recheck.
     */
    private var login="noLogin"
    /**
     * In the login flow, every return to the screen rechecks the user, so a finished purchase can
     * forward straight to HomeActivity.
     */
    override fun onResume() {
        super.onResume()
        if(login=="login"){
            requestUserDetail()
        }
    }
    /**
     * 用户详情
     */
    private fun requestUserDetail() {
        // The token alone identifies the user; no other field is sent.
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        val requestJson = json.toString()
        OkHttpUtils.getInstance().postJson(
            ApiConfig.requestUserDetail,
            requestJson,
            object : HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户详情 data:$data")

                    val gson = Gson()
                    val request = gson.fromJson(data.toString(), UserDetailBean::class.java)
                    // The screen forwards only when both data and member_time are present.
                    // Otherwise it stays open, and onError ignores failures too.
                    if (request.data==null){
                        return
                    }
                    if (request.data.member_time==null){
                        return
                    }
                    val intent = Intent(this@VipActivity, com.jalrirel.starin.ui.activity.HomeActivity::class.java)
                    startActivity(intent)
                    finish()

                }

                override fun onError(meg: String?) {
                }
            })
    }

    /**
     * Each list is cleared before it is filled, so running this again does not duplicate entries.
     * rightsList gets nine entries; rightsList2 gets eight, with no seventh drawable.
     */
    override fun initData() {
        rightsList.clear()
        rightsList.add(PublicBean(R.drawable.img_rights1,"高清视频"))
        rightsList.add(PublicBean(R.drawable.img_rights2,"会员标识"))
        rightsList.add(PublicBean(R.drawable.img_rights3,"视频发布"))
        rightsList.add(PublicBean(R.drawable.img_rights4,"免除广告"))
        rightsList.add(PublicBean(R.drawable.img_rights5,"专属客服"))
        rightsList.add(PublicBean(R.drawable.img_rights6,"无限录屏"))
        rightsList.add(PublicBean(R.drawable.img_rights7,"超大内存"))
        rightsList.add(PublicBean(R.drawable.img_rights8,"自由设置"))
        rightsList.add(PublicBean(R.drawable.img_rights9,"无限下载"))


        rightsList2.clear()
        rightsList2.add(PublicBean(R.drawable.img2_rights1,"高清视频"))
        rightsList2.add(PublicBean(R.drawable.img2_rights2,"会员标识"))
        rightsList2.add(PublicBean(R.drawable.img2_rights3,"视频发布"))
        rightsList2.add(PublicBean(R.drawable.img2_rights4,"免除广告"))
        rightsList2.add(PublicBean(R.drawable.img2_rights5,"专属客服"))
        rightsList2.add(PublicBean(R.drawable.img2_rights6,"无限录屏"))
        rightsList2.add(PublicBean(R.drawable.img2_rights8,"自由设置"))
        rightsList2.add(PublicBean(R.drawable.img2_rights9,"无限下载"))

        // These five defaults are shown until requestWalk receives a remark block, which replaces
        // them.
        remarkList.clear()
        remarkList.add(PublicBean(1,"1.购买会员需先查看会员专属权益；"))
        remarkList.add(PublicBean(2,"2.软件为录屏工具，如有问题联系客服；"))
        remarkList.add(PublicBean(3,"3.客服工作时间9：00-18：00；"))
        remarkList.add(PublicBean(4,"4.活动最终解释权归公司所有；"))
        remarkList.add(PublicBean(5,"5.客服邮箱：support@service.example"))

    }

    override fun initView() {

        // Default title; requestWalk may later replace it with the server's head content.
        findViewById<TextView>(R.id.toolbar_vip).text="VIP"
        val left_back = findViewById<ImageButton>(R.id.toolbar_left_image_back)
        left_back?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.write_back))
        // The extra is read only when present, so without it login keeps "noLogin".
        if (intent.getStringExtra("login") != null) {
            login = intent.getStringExtra("login")!!

        }
        // Same login branch as onBackPressed: the token is cleared and LoginActivity opens.
        // Outside the login flow this button opens HomeActivity, whereas system back only
        // finishes.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).setOnClickListener {
            if(login=="login"){
                SaveUtil.token=null
                val intent = Intent(this@VipActivity, com.jalrirel.starin.ui.activity.LoginActivity::class.java)
                startActivity(intent)
                finish()
            }else{
                startActivity(Intent(this@VipActivity, com.jalrirel.starin.ui.activity.HomeActivity::class.java))
                finish()
            }

        }

        findViewById<Button>(R.id.btn_purchase).setOnClickListener {
            // operateLock comes from the base class. When doing() returns false, the tap is
            // dropped before the popup opens.
            if (!operateLock.doing(it)) {
                return@setOnClickListener
            }
            showPopListView()
        }
        // Three columns lay the nine rights out as 3 rows; the four-column grid below lays
        // rightsList2's eight entries out as 2 rows.
        findViewById<RecyclerView>(R.id.rvRights).layoutManager = GridLayoutManager(this, 3)
        val rightsAdapter=RightsAdapter()
        rightsAdapter.setList(rightsList)
        findViewById<RecyclerView>(R.id.rvRights).adapter = rightsAdapter

        val rightsAdapter2=RightsAdapter()
        findViewById<RecyclerView>(R.id.rvRights2).layoutManager = GridLayoutManager(this, 4)
        rightsAdapter2.setList(rightsList2)
        findViewById<RecyclerView>(R.id.rvRights2).adapter = rightsAdapter2


        findViewById<RecyclerView>(R.id.rvRemark).layoutManager = LinearLayoutManager(this)
        remarkAdapter.setList(remarkList)
        findViewById<RecyclerView>(R.id.rvRemark).adapter = remarkAdapter
        findViewById<RecyclerView>(R.id.rvPrice).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvPrice).adapter = priceAdapter
        // The level fields are copied before the lock check, so even a dropped tap changes the
        // selection the next popup will show.
        priceAdapter.setOnItemClickListener(object : VipPriceAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, view: View) {
                mId = priceAdapter.data[pos].id
                mMoney = priceAdapter.data[pos].money
                mTime = priceAdapter.data[pos].day_time
                if (!operateLock.doing(view)) {
                    return
                }
                showPopListView()
            }

        })

        findViewById<TextView>(R.id.vip_agreement).click{
            startActivity(Intent(this@VipActivity, VipAgreementActivity::class.java))
        }
        findViewById<TextView>(R.id.exchange_code_text).click {
            startActivity(Intent(this@VipActivity, VipExchangeCodeActivity::class.java))
        }
        // At this point memberList is usually still empty, so only the card highlight changes and
        // the fallback selection stays until the list arrives.
        iniPrice(0)
        findViewById<LinearLayout>(R.id.lin_price1).setOnClickListener { iniPrice(0) }
        findViewById<LinearLayout>(R.id.lin_price2).setOnClickListener { iniPrice(1) }
        findViewById<LinearLayout>(R.id.lin_price3).setOnClickListener { iniPrice(2) }
        // In the login flow the guest button first registers tourist mode on the server; otherwise
        // it goes straight home.
        findViewById<TextView>(R.id.tv_walk).click {
            if(login=="login"){
                requestTourist()
            }else{
                startActivity(Intent(this@VipActivity, HomeActivity::class.java))
                finish()
            }

        }
        findViewById<CardView>(R.id.btExchange).click {
            // Surrounding spaces are trimmed before the check, so input made only of spaces counts
            // as empty and shows the prompt instead of sending a request.
            var code =  findViewById<EditText>(R.id.exchange_code).getEditableText().toString();
            code = code.trim();
            if(code.length>0){
                requestExchange(code);
            }else{
                showToastFailure(this,"请输入兑换码")
            }
        }
    }


    /**
     * 兑换码兑换
     */
    private fun requestExchange(code:String) {
        // Sends the token, channel flavor and code. A reply status of 1 shows the server's result
        // text as success, any other status shows it as failure, and a transport error shows a
        // fixed failure text.
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("channel", APKVersionCodeUtils.getFlavor())
        json.put("code", code)

        val requestJson = json.toString()
        OkHttpUtils.getInstance().postJson(
            ApiConfig.requestExchange,
            requestJson,
            object : HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户详情 data:$data")

                    val gson = Gson()
                    val request = gson.fromJson(data.toString(), UserEdit::class.java)
                    if (request.status!=1){
                        showToastFailure(this@VipActivity,request.result)
                    }else{
                        showToastSuccess(this@VipActivity,request.result)
                    }


                }

                override fun onError(meg: String?) {
                    showToastFailure(this@VipActivity, "兑换失败")

                }
            })
    }
    /**
     * 游客运行
     */
    private fun requestTourist() {
        // Only a reply with status 1 leads home from onSuccess, but a transport error also leads
        // home, so the user is stuck only when the server answers with another status.
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("is_tourist", 1)

        val requestJson = json.toString()
        OkHttpUtils.getInstance().postJson(
            ApiConfig.requestTourist,
            requestJson,
            object : HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "用户详情 data:$data")

                    val gson = Gson()
                    val request = gson.fromJson(data.toString(), UserEdit::class.java)
                    if (request.status!=1){
                        return
                    }
                    startActivity(Intent(this@VipActivity, com.jalrirel.starin.ui.activity.HomeActivity::class.java))
                    finish()

                }

                override fun onError(meg: String?) {
                    startActivity(Intent(this@VipActivity, com.jalrirel.starin.ui.activity.HomeActivity::class.java))
                    finish()

                }
            })
    }

    /**
     * Highlights card pos by setting the selected state of its top, bottom and container views and
     * swapping the price and saving text colours. It then copies that level into the selection
     * fields. A pos other than 0, 1 or 2 matches no branch and changes no views.
     */
    fun iniPrice(pos:Int){
        when(pos){
            0->{
                findViewById<LinearLayout>(R.id.tvPrice1Bottom).isSelected=true
                findViewById<LinearLayout>(R.id.tvPrice2Bottom).isSelected=false
                findViewById<LinearLayout>(R.id.tvPrice3Bottom).isSelected=false
                findViewById<LinearLayout>(R.id.tvPrice1Top).isSelected=true
                findViewById<LinearLayout>(R.id.lin_price1).isSelected=true
                findViewById<LinearLayout>(R.id.tvPrice2Top).isSelected=false
                findViewById<LinearLayout>(R.id.tvPrice3Top).isSelected=false
                findViewById<LinearLayout>(R.id.lin_price2).isSelected=false
                findViewById<LinearLayout>(R.id.lin_price3).isSelected=false

                findViewById<TextView>(R.id.tvPrice1).setTextColor(ContextCompat.getColor(this, R.color.black))
                findViewById<TextView>(R.id.tvPrice2).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tvPrice3).setTextColor(ContextCompat.getColor(this, R.color.white))

                findViewById<TextView>(R.id.tvContent1).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tvContent2).setTextColor(ContextCompat.getColor(this, R.color.price_bottom))
                findViewById<TextView>(R.id.tvContent3).setTextColor(ContextCompat.getColor(this, R.color.price_bottom))
            }
            1->{
                findViewById<LinearLayout>(R.id.tvPrice1Bottom).isSelected=false
                findViewById<LinearLayout>(R.id.tvPrice2Bottom).isSelected=true
                findViewById<LinearLayout>(R.id.tvPrice3Bottom).isSelected=false
                findViewById<LinearLayout>(R.id.lin_price1).isSelected=false
                findViewById<LinearLayout>(R.id.lin_price2).isSelected=true
                findViewById<LinearLayout>(R.id.lin_price3).isSelected=false
                findViewById<LinearLayout>(R.id.tvPrice1Top).isSelected=false
                findViewById<LinearLayout>(R.id.tvPrice2Top).isSelected=true
                findViewById<LinearLayout>(R.id.tvPrice3Top).isSelected=false

                findViewById<TextView>(R.id.tvPrice1).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tvPrice2).setTextColor(ContextCompat.getColor(this, R.color.black))
                findViewById<TextView>(R.id.tvPrice3).setTextColor(ContextCompat.getColor(this, R.color.white))

                findViewById<TextView>(R.id.tvContent1).setTextColor(ContextCompat.getColor(this, R.color.price_bottom))
                findViewById<TextView>(R.id.tvContent2).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tvContent3).setTextColor(ContextCompat.getColor(this, R.color.price_bottom))

            }
            2->{
                findViewById<LinearLayout>(R.id.tvPrice1Bottom).isSelected=false
                findViewById<LinearLayout>(R.id.tvPrice2Bottom).isSelected=false
                findViewById<LinearLayout>(R.id.tvPrice3Bottom).isSelected=true
                findViewById<LinearLayout>(R.id.lin_price1).isSelected=false
                findViewById<LinearLayout>(R.id.lin_price2).isSelected=false
                findViewById<LinearLayout>(R.id.lin_price3).isSelected=true
                findViewById<LinearLayout>(R.id.tvPrice3Top).isSelected=true
                findViewById<LinearLayout>(R.id.tvPrice2Top).isSelected=false
                findViewById<LinearLayout>(R.id.tvPrice1Top).isSelected=false

                findViewById<TextView>(R.id.tvPrice1).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tvPrice2).setTextColor(ContextCompat.getColor(this, R.color.white))
                findViewById<TextView>(R.id.tvPrice3).setTextColor(ContextCompat.getColor(this, R.color.black))

                findViewById<TextView>(R.id.tvContent1).setTextColor(ContextCompat.getColor(this, R.color.price_bottom))
                findViewById<TextView>(R.id.tvContent2).setTextColor(ContextCompat.getColor(this, R.color.price_bottom))
                findViewById<TextView>(R.id.tvContent3).setTextColor(ContextCompat.getColor(this, R.color.white))

            }
        }
        // Example: pos 1 with a loaded list copies memberList[1]'s id, money and day_time. With an
        // empty list the earlier selection is kept.
        if (memberList.size!=0){
            mId=memberList.get(pos).id
            mMoney=memberList.get(pos).money
            mTime=memberList.get(pos).day_time

        }

    }

    override fun start() {
        // None of the three calls waits for another, so the page can fill in any order.
        requestVipList()
        requestWalk()
        requestData()
    }


    /**
     * 支付数据
     */
    private fun requestData() {
        // On failure the reply is only logged and vipDataBean stays unset, which keeps the
        // purchase popup from opening.
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("code", StringUtil.getFlavor())

        val requestJson = json.toString()
        OkHttpUtils.getInstance().postJson(
            ApiConfig.requestVipData,
            requestJson,
            object : HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "支付数据 data:$data")

                    val gson = Gson()
                    val request = gson.fromJson(data.toString(), PayDataBean::class.java)
                    if (request==null) return
                    vipDataBean=request
                }

                override fun onError(meg: String?) {
                    Logger.d("test", "支付数据 meg:$meg")
                }
            })
    }
    /**
     * 会员列表
     */
    private fun requestVipList() {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        // Fixed app_id sent with every level-list request.
        json.put("app_id", 75)

        val requestJson = json.toString()
        OkHttpUtils.getInstance().postJson(
            ApiConfig.requestVipList,
            requestJson,
            object : HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    Logger.d("test", "会员列表 data:$data")
                    val gson = Gson()
                    val request = gson.fromJson(data.toString(), VipListResponse::class.java)
                    // The three price cards read indices 0 to 2, so this block expects at least
                    // three levels in the reply.
                    if (request.data!=null){
                        memberList=request.data
                        if (state){
                            mId=request.data.get(0).id
                            state=false

                        }
                        // Runs after memberList is filled, so card 0 is highlighted and mId,
                        // mMoney and mTime now come from entry 0.
                        iniPrice(0)
                        findViewById<TextView>(R.id.tvPrice1).text="￥"+StringUtil.ifMoney(request.data.get(0).money)
                        findViewById<TextView>(R.id.tvPrice2).text="￥"+StringUtil.ifMoney(request.data.get(1).money)
                        findViewById<TextView>(R.id.tvPrice3).text="￥"+StringUtil.ifMoney(request.data.get(2).money)

                        findViewById<TextView>(R.id.tvRemark1).text="${request.data.get(0).day_time}天"
                        findViewById<TextView>(R.id.tvRemark2).text="${request.data.get(1).day_time}天"
                        findViewById<TextView>(R.id.tvRemark3).text="${request.data.get(2).day_time}天"

                        findViewById<TextView>(R.id.original1).text="￥"+StringUtil.ifMoney(request.data.get(0).originalMoney)
                        findViewById<TextView>(R.id.original2).text="￥"+StringUtil.ifMoney(request.data.get(1).originalMoney)
                        findViewById<TextView>(R.id.original3).text="￥"+StringUtil.ifMoney(request.data.get(2).originalMoney)

                        // Saving is original price minus price, as doubles. Example: if ifMoney
                        // yields "40.0" and "30.0", saving1 is 10.0 and the label reads 立省10.0元.
                        val saving1=StringUtil.ifMoney(request.data.get(0).originalMoney).toDouble()-StringUtil.ifMoney(request.data.get(0).money).toDouble()
                        val saving2=StringUtil.ifMoney(request.data.get(1).originalMoney).toDouble()-StringUtil.ifMoney(request.data.get(1).money).toDouble()
                        val saving3=StringUtil.ifMoney(request.data.get(2).originalMoney).toDouble()-StringUtil.ifMoney(request.data.get(2).money).toDouble()

                        findViewById<TextView>(R.id.tvContent1).text="立省${saving1}元"
                        findViewById<TextView>(R.id.tvContent2).text="立省${saving2}元"
                        findViewById<TextView>(R.id.tvContent3).text="立省${saving3}元"

                        // The adapter gets the same list, so a list item and a card at the same
                        // index select the same level.
                        priceAdapter.setList(request.data)
                        priceAdapter.notifyDataSetChanged()

                    }

                }

                override fun onError(meg: String?) {
                    Logger.d("test", "会员列表 meg:$meg")
                }
            })
    }


    /**
     * 获取订单信息
     */
    private fun requestOrder(id: Int,payName:String,payCode:Int) {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("level_id", id)
        json.put("merchant_type", payName)
        json.put("pay_type", payCode)
        Logger.d("test", "获取订单信息 json:$json")
        val requestJson = json.toString()
        OkHttpUtils.getInstance().postJson(ApiConfig.requestOrder, requestJson,
            VipActivityOrderCallback(payCode,this@VipActivity))
    }

    /**
     * 会员页面配置
     */
    private fun requestWalk() {
        // Loads the page settings. When is_head is 1, each optional part (guest button, banner,
        // top text, exchange area, title, remarks) is shown only when its flag or id is above 0
        // and its object is non-null. Any other is_head only shows the primary block with a black
        // banner.
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        val requestJson = json.toString()
        OkHttpUtils.getInstance().postJson(
            ApiConfig.requestVipSet, requestJson,
            object : HttpCallBack {
                override fun onSuccess(data: JSONObject) {
                    val gson = Gson()
                    val request = gson.fromJson(data.toString(), VipSetBean::class.java)
                    if (request.data!=null){
                        if (request.data.data.is_head==1){
                            findViewById<LinearLayout>(R.id.primary).visibility=View.VISIBLE
                            // Black placeholder loaded first; the material check below may replace
                            // it.
                            findViewById<ImageView>(R.id.vipImg).let {
                                Glide.with(this@VipActivity)
                                    .load(R.color.black)
                                    .into(it)
                            }
                            if (request.data.data.visit_id >0 && request.data.data.visit !=null){
                                findViewById<LinearLayout>(R.id.linWalk).visibility=View.VISIBLE
                                findViewById<TextView>(R.id.tv_walk).text=request.data.data.visit.content
                            }else{
                                findViewById<LinearLayout>(R.id.linWalk).visibility=View.GONE
                            }
                            // Banner comes from material.content when present; otherwise it stays
                            // black.
                            if (request.data.data.material_id>0&& request.data.data.material!= null){
                                findViewById<ImageView>(R.id.vipImg).let {
                                    Glide.with(this@VipActivity)
                                        .load(request.data.data.material.content)
                                        .into(it)
                                }
                            }else{
                                findViewById<ImageView>(R.id.vipImg).let {
                                    Glide.with(this@VipActivity)
                                        .load(R.color.black)
                                        .into(it)
                                }
                            }
                            if (request.data.data.is_top>0 && request.data.data.top!=null){
                               findViewById<TextView>(R.id.head_text).visibility=View.VISIBLE
                               findViewById<TextView>(R.id.head_text).text=request.data.data.top.content
                            }else{
                                findViewById<TextView>(R.id.head_text).visibility=View.GONE

                            }


                            // The agreement row and the exchange-code row are shown or hidden
                            // together.
                            if (request.data.data.is_exchange>0){
                                request.data.data.is_exchange
                                findViewById<LinearLayout>(R.id.lin_agreement).visibility=View.VISIBLE
                                findViewById<LinearLayout>(R.id.linCode).visibility=View.VISIBLE

                            }else{
                                findViewById<LinearLayout>(R.id.lin_agreement).visibility=View.GONE
                                findViewById<LinearLayout>(R.id.linCode).visibility=View.GONE

                            }
                            if (request.data.data.head_id>0&& request.data.data.head!=null){
                                findViewById<TextView>(R.id.toolbar_vip).text=request.data.data.head.content
                            }else{
                                findViewById<TextView>(R.id.toolbar_vip).text="VIP"
                            }
                            // Server remarks replace the defaults, indexed from 0, while the
                            // defaults are numbered 1 to 5. Example: two strings become
                            // PublicBean(0,…) and PublicBean(1,…).
                            if (request.data.data.remark_id>0&& request.data.data.remark!=null){
                                findViewById<LinearLayout>(R.id.lvRemarks).visibility=View.VISIBLE
                                remarkList.clear()
                                for (index in 0..request.data.data.remark.content.size-1){
                                    remarkList.add(PublicBean(index,request.data.data.remark.content[index]))
                                }
                                remarkAdapter.setList(remarkList)
                                remarkAdapter.notifyDataSetChanged()

                            }else{
                               findViewById<LinearLayout>(R.id.lvRemarks).visibility=View.GONE
                            }
                        }else{
                            // Here the other optional views keep whatever visibility the layout
                            // gives them.
                            findViewById<LinearLayout>(R.id.primary).visibility=View.VISIBLE
                            findViewById<ImageView>(R.id.vipImg).let {
                                Glide.with(this@VipActivity)
                                    .load(R.color.black)
                                    .into(it)
                            }
                        }

                    }

                }
                override fun onError(meg: String?) {
                    Logger.d("test", "获取支付信息 meg:$meg")

                }
            })
    }



    /**
     * 获取配置
     */
    internal fun requestConfig(code: Int,type:String) {
        // Shows loading, which is hidden again in both callbacks. The code selects the route: 1 is
        // WeChat, 2 is Alipay, and any other value only shows a paused toast.
        showLoading(this)
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("type", type)
        Logger.d("test", "配置信息 json:$json")
        val requestJson = json.toString()
        OkHttpUtils.getInstance().postJson(ApiConfig.requestConfig, requestJson, object : HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "配置信息+++++ data:$data")
                val gson = Gson()
                val request = gson.fromJson(data.toString(), ConfigBean::class.java)

                hideLoading()
                // A null reply leaves config unchanged, but the routing below still runs.
                if (request!=null){
                    config=request
                }
                // WeChat with pay_wx "primeval" goes through requestOrder; any other pay_wx goes
                // through payItem. Alipay with "primeval" or "alipay" goes through requestOrder;
                // any other pay_ali value goes through payItem. The channel name is sent as
                // merchant_type either way.
                when(code){
                    1->{
                        //微信支付
                        if (vipDataBean.channel[0].pay_wx=="primeval" ){
//                           原生微信
                            requestOrder(mId,vipDataBean.channel[0].pay_wx,code)
                        }else{
                            payItem(mId,vipDataBean.channel[0].pay_wx,code)
                        }
                    }
                    2 ->{
//                        支付宝
                        when (vipDataBean.channel[0].pay_ali) {
                            "primeval" -> requestOrder(mId,vipDataBean.channel[0].pay_ali,code)
                            "alipay" -> requestOrder(mId,vipDataBean.channel[0].pay_ali,code)
                            else -> payItem(mId,vipDataBean.channel[0].pay_ali,code)
                        }
                    }
                    else ->showToastFailure(this@VipActivity,"已暂停支付业务")
                }
            }

            override fun onError(meg: String?) {
                hideLoading()
            }
        })
    }



    /**
     * Asks the server for an order from a third-party merchant channel. The device fields form
     * terminal_info shaped like imei_mac/serial_pseudoId. The reply goes to
     * VipActivityPayItemCallback with the channel name and pay code.
     */
    private fun payItem(id: Int,payName:String?,payCode:Int) {
        hideLoading()
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("merchant_type", payName)
        json.put("pay_type", payCode)
        json.put("terminal_info",MacUtil.getIMEI(this@VipActivity)+"_"+MacUtil.getMac(this@VipActivity)+"/"+MacUtil.getSerialNumber()+"_"+
                MacUtil.getUniquePsuedoID())
        json.put("level_id", id)
        json.put("ip", MacUtil.getlocalIp())
        Logger.d("test", "获取订单信息 json:$json")
        val requestJson = json.toString()
        OkHttpUtils.getInstance().postJson(ApiConfig.requestPayItem, requestJson,
            VipActivityPayItemCallback(payName,this@VipActivity,payCode))

    }


    /**
     * 显示弹窗列表界面
     */
    private fun showPopListView() {
        // No pay data yet means no popup, since every payment row below reads channel[0].
        if (!::vipDataBean.isInitialized) return
        // Dims the window; the dismiss listener below restores full opacity.
        bgAlpha(0.5f)
        val inflater = LayoutInflater.from(this)
        val contentView = inflater.inflate(R.layout.template_order_payment_method, null)
        var rootView = LayoutInflater.from(this).inflate(R.layout.activity_vip, null)
        // Shared with the choice listeners and the pay button. 1 means WeChat and 2 means Alipay,
        // matching requestConfig's codes; the start value 3 falls to its paused branch.
        val selectPayCode=AtomicReference<Int?>(3)


        contentView.findViewById<TextView>(R.id.op_time).text = "${mTime}天会员"
        // The discount shown here is subtracted only in the Alipay price below.
        contentView.findViewById<TextView>(R.id.op_pay_reduction).text = "立减${vipDataBean.channel[0].discount}元"

        contentView.findViewById<TextView>(R.id.op_original_price).text = "¥" + StringUtil.ifMoney(mMoney)
        contentView.findViewById<TextView>(R.id.op_original_price).paint.isAntiAlias = true//抗锯齿
        contentView.findViewById<TextView>(R.id.op_original_price).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG //中划线

        //处理popWindow 显示内容
        val screenHeight: Double = Util.getScreenHeight(this).toDouble()
        val popupWindow: CustomPopWindow = CustomPopWindow.PopupWindowBuilder(this)
            .setView(contentView)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, (screenHeight * 0.5).toInt()) //显示大小
            .setOnDissmissListener { //关闭后恢复背景
                bgAlpha(1.0f)
            }
            .setAnimationStyle(R.style.PopAnimation)  //动画
            .create()
            .showAtLocation(rootView, Gravity.BOTTOM, 0, 0)
        //判断是否暂停支付
        if (vipDataBean.channel[0].is_pay_wx!=1){
            contentView.findViewById<ImageView>(R.id.op_weChat_payment).visibility=View.GONE
            contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).visibility=View.GONE
            contentView.findViewById<View>(R.id.op_line).visibility=View.GONE
        }else{
            contentView.findViewById<ImageView>(R.id.op_weChat_payment).visibility=View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).visibility=View.VISIBLE
            contentView.findViewById<View>(R.id.op_line).visibility=View.VISIBLE
            contentView.findViewById<TextView>(R.id.op_original_price).visibility=View.GONE

        }

        //判断是否暂停支付
        if (vipDataBean.channel[0].is_pay_ali!=1){
            contentView.findViewById<ImageView>(R.id.op_aliPay).visibility=View.GONE
            contentView.findViewById<LinearLayout>(R.id.op_aliPay_item).visibility=View.GONE
            contentView.findViewById<View>(R.id.op_line).visibility=View.GONE
            if (vipDataBean.channel[0].is_pay_wx!=1){
                contentView.findViewById<Button>(R.id.op_button).text="暂停支付业务"
                selectPayCode.set(3)

            }else{
                contentView.findViewById<Button>(R.id.op_button).text="微信支付："+ StringUtil.ifMoney(mMoney)+"元"
                contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected=true
                contentView.findViewById<TextView>(R.id.op_price).text=StringUtil.ifMoney(mMoney)
                selectPayCode.set(1)

            }
        }else{
            contentView.findViewById<ImageView>(R.id.op_aliPay).visibility=View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.op_aliPay_item).visibility=View.VISIBLE
            contentView.findViewById<TextView>(R.id.op_original_price).visibility=View.VISIBLE

            // Example: mMoney "30" and discount "5" give 25.0, so ifMoney receives "25.0".
            val endMoney=mMoney.toDouble()-vipDataBean.channel[0].discount.toDouble()
            contentView.findViewById<Button>(R.id.op_button).text="支付宝支付："+ StringUtil.ifMoney(endMoney.toString())+"元"
            contentView.findViewById<TextView>(R.id.op_price).text=StringUtil.ifMoney(endMoney.toString())
            contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected=true
            selectPayCode.set(2)
        }


        // Close, both choice rows and the pay button all receive the same popup, activity and
        // selection holder.
        contentView.findViewById<LinearLayout>(R.id.op_pay_close).click(VipActivityPopCloseListener(popupWindow,this))

        contentView.findViewById<LinearLayout>(R.id.op_aliPay_item).click(VipActivityAlipayChoiceListener(contentView,this,selectPayCode))
        contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).click(VipActivityWeChatChoiceListener(contentView, this@VipActivity,selectPayCode))
        contentView.findViewById<Button>(R.id.op_button)?.click(VipActivityPayButtonListener(
            popupWindow, this@VipActivity,selectPayCode))
    }

    /**
     * Builds the cashier request JSON from the server order plus the loaded config, then hands it
     * to PayUtil.CashierPay. If any put or get throws, the exception is caught and CashierPay
     * still runs with whatever fields were set up to that point.
     */
    internal fun paymentInformation(data: PayItem.Data) {
        val jsonObj= JSONObject()
        try {
            jsonObj.put("version",data.version)
            jsonObj.put("sign_type","MD5")
            jsonObj.put("mer_no",data.mer_no)
            jsonObj.put("mer_key",data.mer_key)
            jsonObj.put("mer_order_no",data.mer_order_no)
            jsonObj.put("create_time",data.create_time)
            jsonObj.put("expire_time",data.expire_time)
            jsonObj.put("order_amt",data.order_amt)
            jsonObj.put("notify_url",data.notify_url)
            jsonObj.put("return_url",data.return_url)
            jsonObj.put("create_ip",data.create_ip)
            jsonObj.put("goods_name",data.goods_name)
            jsonObj.put("store_id",data.store_id)
            jsonObj.put("product_code",data.product_code)
            jsonObj.put("clear_cycle",data.clear_cycle)
            val pay_extra=JSONObject()
            // The pay_extra field is taken from the order data.
            jsonObj.put("pay_extra",data.pay_extra)
            pay_extra.put("mer_app_id",config.mer_app_id)
            pay_extra.put("openid",config.openid)
            pay_extra.put("buyer_id",config.buyer_id)
            pay_extra.put("wx_app_id",config.wx_app_id)
            pay_extra.put("gh_ori_id",config.gh_ori_id)
            pay_extra.put("path_url",config.path_url)
            pay_extra.put("miniProgramType",config.miniProgramType)
            jsonObj.put("accsplit_flag",config.accsplit_flag)
            jsonObj.put("jump_scheme",config.jump_scheme)
            jsonObj.put("activity_no",config.activity_no)
            jsonObj.put("benefit_amount",config.benefit_amount)
            val signKey=config.signKey

            val signMap: MutableMap<String, String> = HashMap()
            signMap["version"] = jsonObj.getString("version")
            signMap["mer_no"] = jsonObj.getString("mer_no")
            signMap["mer_key"] = jsonObj.getString("mer_key")
            signMap["mer_order_no"] = jsonObj.getString("mer_order_no")
            signMap["create_time"] = jsonObj.getString("create_time")
            signMap["order_amt"] = jsonObj.getString("order_amt")
            signMap["notify_url"] = jsonObj.getString("notify_url")
            signMap["create_ip"] = jsonObj.getString("create_ip")
            signMap["store_id"] = jsonObj.getString("store_id")
            signMap["pay_extra"] = jsonObj.getString("pay_extra")
            signMap["accsplit_flag"] = jsonObj.getString("accsplit_flag")
            signMap["sign_type"] = jsonObj.getString("sign_type")

            // activity_no and benefit_amount join the sign map only when non-empty. optString
            // keeps a missing key from throwing here.
            if(!TextUtils.isEmpty(jsonObj.optString("activity_no"))){
                signMap["activity_no"] = jsonObj.getString("activity_no")
            }
            if(!TextUtils.isEmpty(jsonObj.optString("benefit_amount"))){
                signMap["benefit_amount"] = jsonObj.getString("benefit_amount")
            }
            // Each sorted entry is joined as key=value&, and key=signKey is appended last. For
            // example, entries a=1 and b=2 give a=1&b=2&key=K.
            val signArray: List<Map.Entry<String, String>> = MD5Utils.sortMap(signMap)
            val signStr = StringBuilder()
            for ((key, value) in signArray) {
                signStr.append(key).append("=").append(value).append("&")
            }
            signStr.append("key").append("=").append(signKey)

            // The request's sign is the one delivered with the order data.
            jsonObj.put("sign",data.sign)
            Log.d("test", jsonObj.toString())

        } catch (e: Exception) {
            e.stackTrace
        }
        PayUtil.CashierPay(this, jsonObj.toString())
    }
    internal fun wxPay(wechatInfo: WeChatBean) {
        // Returns without any message when the installed WeChat reports an API level below the
        // SDK's payment minimum.
        val api: IWXAPI = WXAPIFactory.createWXAPI(this,wechatInfo.data.appId,false)
        val wxSupportResult = api.wxAppSupportAPI
        if (wxSupportResult < Build.PAY_SUPPORTED_SDK_INT) {
            return
        }
        try {
            val req = PayReq()
            req.appId = wechatInfo.data.appId
            req.partnerId = wechatInfo.data.partnerId
            req.prepayId = wechatInfo.data.prepayId
            req.nonceStr = wechatInfo.data.nonceStr
            req.timeStamp = wechatInfo.data.timeStamp
            req.packageValue = wechatInfo.data.packageValue
            req.sign = wechatInfo.data.sign
            // extData is returned with the payment result, so its fixed text lets the response
            // handler identify this request.
            req.extData = "app data"
            showToastSuccess(this@VipActivity, "正在为你调起支付")
            api.sendReq(req)
        } catch (e: java.lang.Exception) {
            showToastFailure(this@VipActivity, "异常：" + e.message)
        }
    }
    /**
     * payV2 blocks until Alipay finishes, so it runs on a new thread. The result map goes back to
     * the main thread through mHandler.
     */
    internal fun executePay(orderInfo:String) {
        val payRunnable = Runnable {
            val alipay = PayTask(this@VipActivity)
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }
        // 在子线程中调起支付宝支付
        val payThread = Thread(payRunnable)
        payThread.start()

    }
    private val mHandler: Handler = VipActivityHandler()

    /**
     * Opens a WeChat mini program instead of in-app pay. Example: pathUrl "pages/pay?" and tokenId
     * "abc" give the path pages/pay?token_id=abc. miniProgramType arrives as a string and is
     * parsed to int.
     */
    private fun startWxPay(context: Context, orderInfo: OrderInfo){
        val appId = orderInfo.wxAppId
        val api = WXAPIFactory.createWXAPI(context, appId)
        api.registerApp(appId)
        val req = WXLaunchMiniProgram.Req()
        req.userName = orderInfo.ghOriId  // 小程序原始id
        req.path = orderInfo.pathUrl + "token_id=" +orderInfo.tokenId // 拉起小程序页面的带参路径
        req.miniprogramType = orderInfo.miniProgramType.toInt()// 小程序版本类型
        api.sendReq(req)
    }

    /**
     * A null data intent or any result other than RESULT_OK is ignored. For PAY_CODE, only a
     * non-empty tokenId triggers further action.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i("test", "requestCode:$requestCode")
        if (data == null) {
            return
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PAY_CODE) {

                //仅当返回结果RESULT_OK之后才启动支付
                val orderInfo = data.getSerializableExtra("orderInfo") as OrderInfo

                //微信小程序
                if(!TextUtils.isEmpty(orderInfo.tokenId)){
                    startWxPay(this, orderInfo)
                }else if(!TextUtils.isEmpty(orderInfo.tradeNo) || !TextUtils.isEmpty(orderInfo.sandTn)) {
                    //此处不做处理
                }else if(!TextUtils.isEmpty(orderInfo.tradeUrl)) {
                    //此处不做处理
                }

            } else if (requestCode == UNION_CODE) {
                //银联返回结果
                val bundle = data.extras ?: return
                // A missing extras bundle returns early; a missing pay_result falls through to the
                // exception text.
                val result = bundle.getString("pay_result")
                Log.i("test", "result:$result")
                var msg = "支付异常"
                // Matching ignores case: "SUCCESS" gives 支付成功, and null or an unknown value gives
                // 支付异常.
                msg = when {
                    result?.equals("success", ignoreCase = true) == true -> {
                        "支付成功"
                    }
                    result?.equals("fail", ignoreCase = true) == true -> {
                        "支付失败"
                    }
                    result?.equals("cancel", ignoreCase = true) == true -> {
                        "用户取消支付"
                    }
                    else -> {
                        "支付异常"
                    }
                }

                // Shows the outcome in a dialog whose single button only dismisses it.
                val builder = AlertDialog.Builder(this)
                builder.setMessage(msg)
                builder.setInverseBackgroundForced(true)
                builder.setNegativeButton("确定") { dialog, which -> dialog.dismiss() }
                builder.create().show()
            }

        }
    }

    /**
     * Reached when the activity is reused, such as on returning from a payment app. In the login
     * flow it rechecks membership, and it logs any payCode query parameter.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        val uri = intent.data
        if(login=="login"){
            requestUserDetail()
        }
        if (uri != null) {
            Log.e("test", "payCode:" + uri.getQueryParameter("payCode"))
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The keyboard check runs on every touch, and the event is then passed on unchanged.
        KeyBoardUtils.isSoftInputShow(this@VipActivity)
        return super.dispatchTouchEvent(ev)
    }


    /**
     * In the login flow, back clears the token and returns to LoginActivity; otherwise it only
     * closes this screen.
     */
    override fun onBackPressed() {
        if( login=="login"){
            SaveUtil.token=null
            val intent = Intent(this@VipActivity, com.jalrirel.starin.ui.activity.LoginActivity::class.java)
            startActivity(intent)
            finish()
        }else{
            finish()
        }
    }
    /**
     * Same layout that showPopListView inflates again to anchor the popup.
     */
    override fun layoutId() = R.layout.activity_vip
}
