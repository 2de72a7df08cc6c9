/*
 * Lists the user's recorded videos and runs the membership purchase flow. Each resume fires four
 * independent requests that fill the video list, the member flag, the first plan's id, price and
 * days, and the payment channel data; responses arrive in any order, and each one overwrites its
 * own fields. Tapping a video opens a download/rename popup. The payment sheet keeps the chosen
 * pay type in an AtomicReference read by its pay button, which leads to requestConfig and then to
 * requestOrder or payItem. paymentInformation, wxPay and executePay are the entry points that
 * start the SDK payment.
 */
package com.jalrirel.starin.ui.activity.home

import android.graphics.Paint
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.finalteam.okhttpfinal.HttpRequest
import cn.forward.androids.utils.Util

import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseActivity
import com.jalrirel.starin.base.BaseViewModelFragment
import com.jalrirel.starin.bean.ConfigBean
import com.jalrirel.starin.bean.PayDataBean
import com.jalrirel.starin.bean.PayItem
import com.jalrirel.starin.bean.UserDetailBean
import com.jalrirel.starin.bean.UserEdit
import com.jalrirel.starin.bean.VideoListResponse
import com.jalrirel.starin.bean.VipListResponse
import com.jalrirel.starin.bean.WeChatBean
import com.jalrirel.starin.constant.ApiConfig
import com.jalrirel.starin.mvvm.view_model.TestViewModel
import com.jalrirel.starin.ui.adapter.Home3RecordAdapter
import com.jalrirel.starin.ui.view.CustomPopWindow
import com.jalrirel.starin.utils.MacUtil
import com.jalrirel.starin.utils.OkHttpUtils
import com.jalrirel.starin.utils.SaveUtil
import com.jalrirel.starin.utils.StringUtil
import com.pay.paytypelibrary.PayUtil
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.wudao.supersend.top.click
import com.wudao.supersend.utils.Logger
import com.wudao.supersend.viewcustom.ActionConfirmEditTextDialog

import java.io.File
import java.util.concurrent.atomic.AtomicReference

import org.json.JSONObject

class Home3Fragment : BaseViewModelFragment<TestViewModel>() {

    /**
     * Shared by the list and the item popup; a clicked position indexes into its current data.
     */
    private val recordAdapter = Home3RecordAdapter()
    /**
     * Looked up through requireView on each access, so it works only while the fragment has a
     * view.
     */
    private val rvRecord: RecyclerView get() = requireView().findViewById(R.id.home3_rv_record)
    /**
     * Holds the open item popup; clearDialog dismisses it and resets it to null.
     */
    private var mDialog: PopupWindow? = null
    /**
     * Used as Message.what for the Alipay result sent to mHandler.
     */
    private var SDK_PAY_FLAG = 0
    /**
     * mId, mMoney and mTime are defaults until requestVipList replaces them with the first plan;
     * mMoney must parse as a number for the discount math.
     */
    private var mId = 10
    internal var mMoney = "30"
    private var mTime = 90
    /**
     * Set only by a successful requestConfig with a non-null body; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var config: ConfigBean
    /**
     * Filled by requestData. showPopListView checks isInitialized first, and everything that reads
     * channel[0] assumes at least one channel.
     */
    internal lateinit var vipDataBean: PayDataBean
    /**
     * True once a user-detail response carries a non-null member_time; a failed request leaves it
     * unchanged.
     */
    internal var isMember = false
    /**
     * The fragment's root view, used as the anchor when the payment sheet is shown.
     */
    internal lateinit var popview: View
    internal lateinit var mPopupWindow: PopupWindow

    override fun layoutId(): Int {
        return R.layout.layout_home_3
    }

    override fun providerVMClass(): Class<TestViewModel> {
        return TestViewModel::class.java
    }

    override fun initData() {

    }

    /**
     * Every resume refetches all four data sets, so coming back to the fragment refreshes
     * membership, plan, channels and the list.
     */
    override fun onResume() {
        super.onResume()
        start()
    }

    override fun initView() {
        popview = requireView()
        rvRecord.layoutManager = LinearLayoutManager(context)
        rvRecord.adapter = recordAdapter
        // The position indexes recordAdapter.data directly, so it must match the list last passed
        // to setList.
        recordAdapter.setOnItemClickListener(object : Home3RecordAdapter.OnItemClickListener {
            override fun onItemClick(pos: Int, view: View) {
                showDialog(recordAdapter.data[pos], view)
            }
        })

        //非会员下载时的开通会员弹窗
        val vipView = LayoutInflater.from(context).inflate(R.layout.pop_home3_vip, null)
        // The popup is focusable (last argument true) and outside-touchable, so a tap outside or a
        // back press closes it, and the dismiss listener undoes the dimming each time.
        mPopupWindow = PopupWindow(vipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        mPopupWindow.isOutsideTouchable = true
        mPopupWindow.animationStyle = R.style.PopAnimation
        mPopupWindow.setOnDismissListener { bgAlpha(1.0f) }
        vipView.findViewById<Button>(R.id.home3_vip_open).click {
            // Dismissing first matters: the dismiss listener resets alpha to 1, and
            // showPopListView then dims to 0.5. The reverse order would leave the background
            // undimmed.
            mPopupWindow.dismiss()
            showPopListView()
        }
    }

    override fun start() {
        // Each callback writes only its own field.
        requestVideoList()
        requestUserDetail()
        requestVipList()
        requestData()
    }

    /**
     * 视频操作弹窗：下载、重命名
     */
    private fun showDialog(bean: VideoListResponse.DataBean.ListBean, view: View) {
        // Any earlier item popup is dismissed first, so at most one is open.
        clearDialog()
        val contentView = LayoutInflater.from(context).inflate(R.layout.pop_home3_item, null)
        mDialog = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        mDialog?.isOutsideTouchable = true
        contentView.findViewById<TextView>(R.id.home3_download).click(Home3FragmentDownloadClickListener(bean, this))
        contentView.findViewById<TextView>(R.id.home3_rename).click {
            // The item popup closes before the rename dialog opens; a null title prefills an empty
            // field.
            clearDialog()
            ActionConfirmEditTextDialog().build(requireContext())
                .setTitle("重命名")
                .setContent(bean.title ?: "")
                .setOnClickListener(Home3FragmentRenameListener(this, bean))
                .show()
        }
        mDialog?.showAsDropDown(view)
    }

    fun clearDialog() {
        mDialog?.dismiss()
        mDialog = null
    }

    /**
     * Dimming is delegated to the host activity. With no host attached the call does nothing, and
     * a host that is not a BaseActivity makes the cast throw.
     */
    internal fun bgAlpha(alpha: Float) {
        (activity as BaseActivity?)?.bgAlpha(alpha)
    }

    /**
     * 我的视频列表
     */
    private fun requestVideoList() {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVideoList, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "视频列表 data:$data")
                val request = Gson().fromJson(data.toString(), VideoListResponse::class.java)
                // A null response, data or list becomes an empty list, so such a reply clears the
                // shown records instead of keeping the old ones.
                recordAdapter.setList(request?.data?.list ?: ArrayList())
            }

            override fun onError(meg: String?) {
                Logger.d("test", "视频列表 meg:$meg")
            }
        })
    }

    /**
     * 用户详情，判断是否会员
     */
    private fun requestUserDetail() {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestUserDetail, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "用户详情 data:$data")
                val request = Gson().fromJson(data.toString(), UserDetailBean::class.java)
                // Membership is judged only by member_time being present; its value is never
                // compared with the current time.
                isMember = request?.data?.member_time != null
            }

            override fun onError(meg: String?) {
                Logger.d("test", "用户详情 meg:$meg")
            }
        })
    }

    /**
     * 下载视频到 Movies/Screenshots
     */
    internal fun requestDownload(url: String?, isVideo: Boolean, title: String?) {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Screenshots")
        // Missing parent folders are created too.
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // An empty or null title falls back to the current time in milliseconds; e.g. a null title
        // with isVideo true gives "<millis>.mp4", and title "clip" with isVideo false gives
        // "clip.jpg".
        val name = title.takeUnless { it.isNullOrEmpty() } ?: System.currentTimeMillis().toString()
        val file = File(dir, name + if (isVideo) ".mp4" else ".jpg")
        HttpRequest.download(url, file, Home3FragmentDownloadCallback(this, file))
    }

    /**
     * 重命名
     */
    internal fun requestRename(newName: String, id: Int) {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("id", id)
        json.put("title", newName)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestRename, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "重命名 data:$data")
                val request = Gson().fromJson(data.toString(), UserEdit::class.java)
                // Any status other than 1 shows the server's message and stops; only a success
                // refreshes the list so the new title appears.
                if (request.status != 1) {
                    showToastFailure(activity, request.result)
                    return
                }
                showToastSuccess(activity, request.result)
                requestVideoList()
            }

            override fun onError(meg: String?) {
                showToastFailure(activity, "重命名失败")
            }
        })
    }

    /**
     * 会员列表
     */
    private fun requestVipList() {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("app_id", 75)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVipList, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "会员列表 data:$data")
                val request = Gson().fromJson(data.toString(), VipListResponse::class.java)
                // Only the first plan is used; an empty or missing list keeps the previous values.
                if (request.data != null && request.data.size > 0) {
                    mId = request.data[0].id
                    mMoney = request.data[0].money
                    mTime = request.data[0].day_time
                }
            }

            override fun onError(meg: String?) {
                Logger.d("test", "会员列表 meg:$meg")
            }
        })
    }

    /**
     * 支付数据
     */
    private fun requestData() {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("code", StringUtil.getFlavor())
        OkHttpUtils.getInstance().postJson(ApiConfig.requestVipData, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "支付数据 data:$data")
                // A null parse keeps the vipDataBean loaded earlier.
                val request = Gson().fromJson(data.toString(), PayDataBean::class.java) ?: return
                vipDataBean = request
            }

            override fun onError(meg: String?) {
                Logger.d("test", "支付数据 meg:$meg")
            }
        })
    }

    /**
     * 获取配置
     */
    internal fun requestConfig(code: Int, type: String) {
        // The loader shown here is hidden in both callbacks.
        showLoading(context)
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("type", type)
        OkHttpUtils.getInstance().postJson(ApiConfig.requestConfig, json.toString(), object : OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "配置信息+++++ data:$data")
                val request = Gson().fromJson(data.toString(), ConfigBean::class.java)
                hideLoading()
                if (request != null) {
                    config = request
                }
                // code is the selected pay type: 1 uses pay_wx and 2 uses pay_ali. "primeval", and
                // for 2 also "alipay", requests an order; any other name requests a pay item. E.g.
                // code 2 with pay_ali "alipay" calls requestOrder(mId, "alipay", 2); code 1 with
                // pay_wx "sand" calls payItem(mId, "sand", 1).
                when (code) {
                    1 -> {
                        //微信支付
                        if (vipDataBean.channel[0].pay_wx == "primeval") {
                            requestOrder(mId, vipDataBean.channel[0].pay_wx, code)
                        } else {
                            payItem(mId, vipDataBean.channel[0].pay_wx, code)
                        }
                    }
                    2 -> {
                        //支付宝
                        when (vipDataBean.channel[0].pay_ali) {
                            "primeval" -> requestOrder(mId, vipDataBean.channel[0].pay_ali, code)
                            "alipay" -> requestOrder(mId, vipDataBean.channel[0].pay_ali, code)
                            else -> payItem(mId, vipDataBean.channel[0].pay_ali, code)
                        }
                    }
                    else -> showToastFailure(activity, "已暂停支付业务")
                }
            }

            override fun onError(meg: String?) {
                hideLoading()
            }
        })
    }

    /**
     * 获取订单信息
     */
    private fun requestOrder(id: Int, payName: String, payCode: Int) {
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        // level_id is the plan id, merchant_type the merchant name and pay_type the 1 or 2
        // selection.
        json.put("level_id", id)
        json.put("merchant_type", payName)
        json.put("pay_type", payCode)
        Logger.d("test", "获取订单信息 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestOrder, json.toString(),
            Home3FragmentOrderCallback(payCode, this))
    }

    private fun payItem(id: Int, payName: String?, payCode: Int) {
        // Hides any loader left by requestConfig; this request then runs with no loader shown.
        hideLoading()
        val json = JSONObject()
        json.put("token", SaveUtil.token)
        json.put("merchant_type", payName)
        json.put("pay_type", payCode)
        // terminal_info joins four device identifiers as IMEI_MAC/serial_pseudoID, in that order.
        json.put("terminal_info", MacUtil.getIMEI(requireContext()) + "_" + MacUtil.getMac(requireContext()) + "/" + MacUtil.getSerialNumber() + "_" +
                MacUtil.getUniquePsuedoID())
        json.put("level_id", id)
        json.put("ip", MacUtil.getlocalIp())
        Logger.d("test", "获取订单信息 json:$json")
        OkHttpUtils.getInstance().postJson(ApiConfig.requestPayItem, json.toString(),
            Home3FragmentPayItemCallback(payName, this, payCode))
    }

    /**
     * 显示支付方式弹窗
     */
    private fun showPopListView() {
        // Returns with no feedback until requestData has succeeded.
        if (!::vipDataBean.isInitialized) return
        bgAlpha(0.5f)
        val contentView = LayoutInflater.from(context).inflate(R.layout.template_order_payment_method, null)
        // 3 means nothing is payable; the branches below change it to 1 for WeChat or 2 for
        // Alipay. The same reference goes to both choice listeners and the pay button listener, so
        // tapping a row changes what the button pays with.
        val selectPayCode = AtomicReference<Int?>(3)

        contentView.findViewById<TextView>(R.id.op_time).text = "${mTime}天会员"
        contentView.findViewById<TextView>(R.id.op_pay_reduction).text = "立减${vipDataBean.channel[0].discount}元"

        contentView.findViewById<TextView>(R.id.op_original_price).text = "¥" + StringUtil.ifMoney(mMoney)
        contentView.findViewById<TextView>(R.id.op_original_price).paint.isAntiAlias = true//抗锯齿
        contentView.findViewById<TextView>(R.id.op_original_price).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG //中划线

        // The sheet spans the full width and half the screen height; e.g. 2400 px gives 1200.
        val screenHeight: Double = Util.getScreenHeight(requireContext()).toDouble()
        val popupWindow: CustomPopWindow = CustomPopWindow.PopupWindowBuilder(requireContext())
            .setView(contentView)
            .size(ViewGroup.LayoutParams.MATCH_PARENT, (screenHeight * 0.5).toInt()) //显示大小
            .setOnDissmissListener { //关闭后恢复背景
                bgAlpha(1.0f)
            }
            .setAnimationStyle(R.style.PopAnimation)  //动画
            .create()
            .showAtLocation(popview, Gravity.BOTTOM, 0, 0)
        //判断是否暂停支付
        if (vipDataBean.channel[0].is_pay_wx != 1) {
            // Any is_pay_wx value other than 1 hides the WeChat row and the divider.
            contentView.findViewById<ImageView>(R.id.op_weChat_payment).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).visibility = View.GONE
            contentView.findViewById<View>(R.id.op_line).visibility = View.GONE
        } else {
            contentView.findViewById<ImageView>(R.id.op_weChat_payment).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).visibility = View.VISIBLE
            contentView.findViewById<View>(R.id.op_line).visibility = View.VISIBLE
            // With WeChat open, the original-price label is hidden, since WeChat is charged the
            // full amount.
            contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.GONE
        }

        //判断是否暂停支付
        if (vipDataBean.channel[0].is_pay_ali != 1) {
            contentView.findViewById<ImageView>(R.id.op_aliPay).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.op_aliPay_item).visibility = View.GONE
            // The divider stays visible only when both channels are open.
            contentView.findViewById<View>(R.id.op_line).visibility = View.GONE
            // With both channels off, the button announces the pause and the code stays 3. With
            // only WeChat on, WeChat is preselected at full price.
            if (vipDataBean.channel[0].is_pay_wx != 1) {
                contentView.findViewById<Button>(R.id.op_button).text = "暂停支付业务"
                selectPayCode.set(3)
            } else {
                contentView.findViewById<Button>(R.id.op_button).text = "微信支付：" + StringUtil.ifMoney(mMoney) + "元"
                contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = true
                contentView.findViewById<TextView>(R.id.op_price).text = StringUtil.ifMoney(mMoney)
                selectPayCode.set(1)
            }
        } else {
            contentView.findViewById<ImageView>(R.id.op_aliPay).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.op_aliPay_item).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.VISIBLE

            // When Alipay is open it is preselected, even if WeChat is open too. Its price is
            // mMoney minus the channel discount; e.g. "30" minus 5 passes "25.0" to
            // StringUtil.ifMoney.
            val endMoney = mMoney.toDouble() - vipDataBean.channel[0].discount.toDouble()
            contentView.findViewById<Button>(R.id.op_button).text = "支付宝支付：" + StringUtil.ifMoney(endMoney.toString()) + "元"
            contentView.findViewById<TextView>(R.id.op_price).text = StringUtil.ifMoney(endMoney.toString())
            contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = true
            selectPayCode.set(2)
        }

        contentView.findViewById<LinearLayout>(R.id.op_pay_close).click(Home3FragmentPopCloseListener(popupWindow, this))
        contentView.findViewById<LinearLayout>(R.id.op_aliPay_item).click(Home3FragmentAlipayChoiceListener(contentView, this, selectPayCode))
        contentView.findViewById<LinearLayout>(R.id.op_weChat_payment_item).click(Home3FragmentWeChatChoiceListener(contentView, this, selectPayCode))
        contentView.findViewById<Button>(R.id.op_button)?.click(Home3FragmentPayButtonListener(popupWindow, this, selectPayCode))
    }

    internal fun paymentInformation(data: PayItem.Data) {
        // Builds the cashier request from the server's pay-item fields plus four fields of config.
        // sign_type is fixed to MD5, and the server's sign is passed through unchanged.
        val jsonObj = JSONObject()
        try {
            jsonObj.put("version", data.version)
            jsonObj.put("sign_type", "MD5")
            jsonObj.put("mer_no", data.mer_no)
            jsonObj.put("mer_key", data.mer_key)
            jsonObj.put("mer_order_no", data.mer_order_no)
            jsonObj.put("create_time", data.create_time)
            jsonObj.put("expire_time", data.expire_time)
            jsonObj.put("order_amt", data.order_amt)
            jsonObj.put("notify_url", data.notify_url)
            jsonObj.put("return_url", data.return_url)
            jsonObj.put("create_ip", data.create_ip)
            jsonObj.put("goods_name", data.goods_name)
            jsonObj.put("store_id", data.store_id)
            jsonObj.put("product_code", data.product_code)
            jsonObj.put("clear_cycle", data.clear_cycle)
            jsonObj.put("pay_extra", data.pay_extra)
            // If config was never set, this lateinit read throws, and the catch below absorbs the
            // exception.
            jsonObj.put("accsplit_flag", config.accsplit_flag)
            jsonObj.put("jump_scheme", config.jump_scheme)
            jsonObj.put("activity_no", config.activity_no)
            jsonObj.put("benefit_amount", config.benefit_amount)
            jsonObj.put("sign", data.sign)
            Log.d("test", jsonObj.toString())
        } catch (e: Exception) {
            e.stackTrace
        }
        // Runs even if a put failed, so CashierPay gets the JSON built up to that point.
        PayUtil.CashierPay(activity, jsonObj.toString())
    }

    internal fun wxPay(wechatInfo: WeChatBean) {
        // The API object uses the app id from the order response, not from config.
        val api: IWXAPI = WXAPIFactory.createWXAPI(context, wechatInfo.data.appId, false)
        val wxSupportResult = api.wxAppSupportAPI
        // When the installed WeChat reports a support level below PAY_SUPPORTED_SDK_INT, the
        // method returns without any message.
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
            req.extData = "app data"
            showToastSuccess(activity, "正在为你调起支付")
            api.sendReq(req)
        } catch (e: java.lang.Exception) {
            // Any exception while building or sending the request shows its message in a failure
            // toast.
            showToastFailure(activity, "异常：" + e.message)
        }
    }

    internal fun executePay(orderInfo: String) {
        // PayTask.payV2 blocks until the Alipay flow ends, so it must stay off the main thread.
        // Its result map is posted to mHandler with what = SDK_PAY_FLAG, so the result is handled
        // on mHandler's looper thread.
        val payRunnable = Runnable {
            val alipay = PayTask(activity)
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

    /**
     * Set during construction like every property initializer, so it exists before executePay can
     * run even though it is declared below it.
     */
    private val mHandler: Handler = Home3FragmentHandler()

    companion object {
        fun newInstance(): Home3Fragment {
            return Home3Fragment()
        }
    }
}
