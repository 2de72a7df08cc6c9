/*
 * Handles the pay-item response by parsing it as PayItem and, when data is present, routing on the
 * merchant code given at construction. "sand" hands the data to the activity's paymentInformation.
 * "sxy" and "reapal" either launch a WeChat mini program when mode is 1 or open a URL in a
 * browser. "sandH5" and every other code open a URL in a browser. A null data block ends in a
 * toast, and a failed request is only logged.
 */
package com.jalrirel.starin.ui.activity

import android.content.Intent
import android.net.Uri
import android.util.Base64

import com.google.gson.Gson
import com.jalrirel.starin.bean.PayItem
import com.jalrirel.starin.utils.OkHttpUtils
import com.jalrirel.starin.utils.toast
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.wudao.supersend.utils.Logger

import org.json.JSONObject

class VipActivityPayItemCallback internal constructor(
    private val code: String?,
    private val activity: VipActivity,
    private val mode: Int
) : OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        Logger.d("test", "获取支付信息 data:$data")
        val item = Gson().fromJson(data.toString(), PayItem::class.java)
        // data is null when the response carries no payment item, so the flow ends with a toast
        // instead of a launch.
        if (item.data != null) {
            // Checked before the when, so "sand" never reaches the URL-based branches below.
            if (code == "sand") {
                activity.paymentInformation((item.data))
            } else {
                when (code) {
                    "sxy" -> {
                        if (mode == 1) {
                            // The WeChat API object is created with the app id held in the
                            // activity's config.
                            val wxApi = WXAPIFactory.createWXAPI(activity, activity.config.wx_app_id)
                            val req = WXLaunchMiniProgram.Req()
                            // The redirect URL is turned into UTF-8 bytes and Base64-encoded, so
                            // it can travel as the payUrl parameter of the mini-program page path.
                            val bytes = item.data.redirectUrl.toByteArray(Charsets.UTF_8)

                            val encodedUrl = Base64.encodeToString(bytes, Base64.DEFAULT)
                            // userName picks the target mini program by the original id from
                            // config; path picks the page inside it.
                            req.userName = activity.config.gh_ori_id
                            activity.showToastSuccess(activity, "正在为你调起支付")
                            req.path = "pages/directPay/directPay?action=epPay&payUrl=$encodedUrl"
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 正式版:0，测试版:1，体验版:2
                            // sendReq hands the request to the WeChat app; nothing here waits for
                            // or checks a result.
                            wxApi.sendReq(req)
                        } else {   //H5
                            // An implicit VIEW intent in the BROWSABLE category lets a browser
                            // open the URL. startActivity throws when no app can handle it, and
                            // the catch turns that into a toast.
                            try {
                                val intent = Intent()
                                intent.action = "android.intent.action.VIEW"
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                val uri = Uri.parse(item.data.redirectUrl)
                                intent.data = uri
                                activity.showToastSuccess(activity, "正在为你调起支付")
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                toast(activity, "当前手机未安装浏览器")
                            }

                        }
                    }
                    "sandH5" ->  // code_url
                        if (mode == 1) {
                            // In this mode and in the else branch alike, the code_url is opened in
                            // a browser.
                            try {
                                val intent = Intent()
                                intent.action = "android.intent.action.VIEW"
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                val uri = Uri.parse(item.data.code_url)
                                intent.data = uri
                                activity.showToastSuccess(activity, "正在为你调起支付")
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                toast(activity, "当前手机未安装浏览器")
                            }

                        } else {//H5
                            try {
                                val intent = Intent()
                                intent.action = "android.intent.action.VIEW"
                                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                                val uri = Uri.parse(item.data.code_url)
                                intent.data = uri
                                activity.showToastSuccess(activity, "正在为你调起支付")
                                activity.startActivity(intent)
                            } catch (e: Exception) {
                                toast(activity, "当前手机未安装浏览器")
                            }

                        }
                    "reapal" -> if (mode == 1) {
                        val wxApi = WXAPIFactory.createWXAPI(activity, activity.config.wx_app_id)
                        val req = WXLaunchMiniProgram.Req()
                        // Here the mini program is chosen by appid_source from the response, not
                        // by config.
                        req.userName = item.data.appid_source

                        activity.showToastSuccess(activity, "支付失败，请联系客服")
                        // The page path joins the response fields as query parameters in a fixed
                        // order, with each value inserted exactly as received.
                        req.path =
                            "pages/reapal/reapal?body=" + item.data.body + "&member_ip=" + item.data.member_ip +
                                    "&merchant_id=" + item.data.merchant_id + "&notify_url=" + item.data.notify_url +
                                    "&order_no=" + item.data.order_no + "&seller_email=" + item.data.seller_email +
                                    "&sign=" + item.data.sign + "&store_name=" + item.data.store_name +
                                    "&store_phone=" + item.data.store_phone + "&terminal_info=" + item.data.terminal_info +
                                    "&terminal_type=" + item.data.terminal_type + "&title=" + item.data.title +
                                    "&total_fee=" + item.data.total_fee +
                                    "&transtime=" + item.data.transtime

                        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 正式版:0，测试版:1，体验版:2
                        wxApi.sendReq(req)
                    } else {    //H5
                        // Outside mode 1, the reapal flow opens code_url in a browser.
                        try {
                            val intent = Intent()
                            intent.action = "android.intent.action.VIEW"
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            val uri = Uri.parse(item.data.code_url)
                            intent.data = uri
                            activity.showToastSuccess(activity, "正在为你调起支付")
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            toast(activity, "当前手机未安装浏览器")
                        }

                    }
                    else -> try {
                        val intent = Intent()
                        intent.action = "android.intent.action.VIEW"
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        val uri = Uri.parse(item.data.redirectUrl)
                        intent.data = uri
                        activity.showToastSuccess(activity, "正在为你调起支付")
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        toast(activity, "当前手机未安装浏览器")
                    }
                }
            }
        } else {
            toast(activity, "暂停会员充值业务！")
        }
    }

    /**
     * Only the message is logged; the user sees nothing.
     */
    override fun onError(meg: String?) {
        Logger.d("test", "获取支付信息 meg:$meg")
    }

}
