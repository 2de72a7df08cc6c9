/*
 * Handles the payment-details response by parsing it into a PayItem and launching the route named
 * by the channel code given at construction. "sand" hands the data to the fragment. "sxy" and
 * "reapal" open a WeChat mini program when payType is 1 and otherwise open a URL in a browser.
 * "sandH5" and every other code open a browser URL. A missing data field shows a paused-recharge
 * toast instead, and request errors are only logged.
 */
package com.jalrirel.starin.ui.activity.home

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

class Home3FragmentPayItemCallback(private val code: String?, private val fragment: Home3Fragment, private val payType: Int) :
        OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        Logger.d("test", "获取支付信息 data:${data}")
        val obj = Gson().fromJson(data.toString(), PayItem::class.java)
        // The response is a JSONObject, so its string is a JSON object and Gson returns a PayItem.
        // Only a missing or null data field leads to the else branch.
        if (obj.data != null) {
            // The code is matched as an exact string, and a null code falls to the else branch.
            when (code) {
                "sand" -> {
                    fragment.paymentInformation(obj.data)
                }
                "sxy" -> {
                    if (payType == 1) {
                        // The API is created with the app id from fragment.config, while the mini
                        // program to open is chosen by gh_ori_id below.
                        val wxApi = WXAPIFactory.createWXAPI(fragment.activity, fragment.config.wx_app_id)
                        val req = WXLaunchMiniProgram.Req()
                        //串后半段就需要后台返回支付链接，提前在这里编码
                        val redirectUrl = obj.data.redirectUrl.toByteArray(charset("utf-8"))
                        val url = Base64.encodeToString(redirectUrl, Base64.DEFAULT)
                        req.userName = fragment.config.gh_ori_id //拉起的小程序的username

                        // In the WeChat SDK, type 0 selects the released build of the mini
                        // program.
                        req.miniprogramType = 0
                        fragment.showToastSuccess(fragment.activity, "正在为你调起支付")
                        req.path = "pages/directPay/directPay?action=epPay&payUrl=$url"
                        wxApi.sendReq(req) //微信api

                    } else {
                        try {
                            // An implicit VIEW intent with the BROWSABLE category, so only
                            // activities that accept links from a browser can take it.
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                addCategory(Intent.CATEGORY_BROWSABLE)
                                this.data = Uri.parse(obj.data.redirectUrl)
                            }
                            fragment.showToastSuccess(fragment.activity, "正在为你调起支付")
                            fragment.startActivity(intent)
                        } catch (exception: Exception) {
                            fragment.toast("当前手机未安装浏览器")
                        }

                    }
                }
                "reapal" -> {
                    // For this code the mini program is named by appid_source from the response,
                    // not by config.gh_ori_id. Every order field goes into the path as a query
                    // value.
                    if (payType == 1){
                        val wxApi = WXAPIFactory.createWXAPI(fragment.activity, fragment.config.wx_app_id)
                        val req = WXLaunchMiniProgram.Req()

                        req.userName = obj.data.appid_source //拉起的小程序的username

                        fragment.showToastSuccess(fragment.activity, "支付失败，请联系客服")
                        req.path = "pages/reapal/reapal?body=${obj.data.body}" +
                                "&member_ip=${obj.data.member_ip}" +
                                "&merchant_id=${obj.data.merchant_id}" +
                                "&notify_url=${obj.data.notify_url}" +
                                "&order_no=${obj.data.order_no}" +
                                "&seller_email=${obj.data.seller_email}" +
                                "&sign=${obj.data.sign}" +
                                "&store_name=${obj.data.store_name}" +
                                "&store_phone=${obj.data.store_phone}" +
                                "&terminal_info=${obj.data.terminal_info}" +
                                "&terminal_type=${obj.data.terminal_type}" +
                                "&title=${obj.data.title}" +
                                "&total_fee=${obj.data.total_fee}" +
                                "&transtime=${obj.data.transtime}"

                        req.miniprogramType = 0
                        wxApi.sendReq(req) //微信api
                    }else{
                        try {
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                addCategory(Intent.CATEGORY_BROWSABLE)
                                // The browser route for reapal opens code_url, not redirectUrl.
                                this.data = Uri.parse(obj.data.code_url)
                            }
                            fragment.showToastSuccess(fragment.activity, "正在为你调起支付")
                            fragment.startActivity(intent)
                        } catch (exception: Exception) {
                            fragment.toast("当前手机未安装浏览器")
                        }
                    }
                }
                "sandH5"->{
                    // Both payType branches are the same, so sandH5 always opens code_url in a
                    // browser.
                    if (payType == 1) {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                addCategory(Intent.CATEGORY_BROWSABLE)
                                this.data = Uri.parse(obj.data.code_url)
                            }
                            fragment.showToastSuccess(fragment.activity, "正在为你调起支付")
                            fragment.startActivity(intent)
                        } catch (exception: Exception) {
                            fragment.toast("当前手机未安装浏览器")
                        }
                    } else {
                        try {
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                addCategory(Intent.CATEGORY_BROWSABLE)
                                this.data = Uri.parse(obj.data.code_url)
                            }
                            fragment.showToastSuccess(fragment.activity, "正在为你调起支付")
                            fragment.startActivity(intent)
                        } catch (exception: Exception) {
                            fragment.toast("当前手机未安装浏览器")
                        }
                    }
                }
                else -> {
                    // Any other code, including null, opens redirectUrl in a browser.
                    try {
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            addCategory(Intent.CATEGORY_BROWSABLE)
                            this.data = Uri.parse(obj.data.redirectUrl)
                        }
                        fragment.showToastSuccess(fragment.activity, "正在为你调起支付")
                        fragment.startActivity(intent)
                    } catch (exception: Exception) {
                        fragment.toast("当前手机未安装浏览器")
                    }
                }
            }
        } else {
            fragment.toast("暂停会员充值业务！")
        }
    }

    /**
     * Errors are only logged here: no toast is shown and no loading state is changed.
     */
    override fun onError(meg: String?) {
        Logger.d("test", "获取支付信息 meg:${meg}")
    }
}
