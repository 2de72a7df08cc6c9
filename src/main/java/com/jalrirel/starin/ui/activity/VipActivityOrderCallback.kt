/*
 * Handles the response to an order request. On success it logs the JSON; when mode is 1 it parses
 * a WeChatBean and hands it to wxPay, otherwise it parses an OrderResponse and passes its data
 * string to executePay. The activity's loading indicator is hidden after that dispatch, or
 * straight away on error.
 */
package com.jalrirel.starin.ui.activity

import com.google.gson.Gson
import com.jalrirel.starin.bean.OrderResponse
import com.jalrirel.starin.bean.WeChatBean
import com.jalrirel.starin.utils.OkHttpUtils
import com.wudao.supersend.utils.Logger

import org.json.JSONObject

class VipActivityOrderCallback internal constructor(private val mode: Int, private val activity: VipActivity) :
    OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        Logger.d("requestOrder", "获取订单信息 data:$data")
        if (mode == 1) {
            val bean = Gson().fromJson(data.toString(), WeChatBean::class.java) ?: return
            Logger.d("requestOrder", "wxpay data:$bean")
            activity.wxPay(bean)
        } else {
            val response = Gson().fromJson(data.toString(), OrderResponse::class.java) ?: return
            activity.executePay((response.data))
        }
        activity.hideLoading()
    }

    override fun onError(meg: String?) {
        Logger.d("test", "获取订单信息 meg:$meg")
        activity.hideLoading()
    }
}
