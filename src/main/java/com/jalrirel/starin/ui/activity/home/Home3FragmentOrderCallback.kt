/*
 * Handles the order-creation response by parsing it with Gson according to the chosen pay type.
 * Type 1 becomes a WeChatBean passed to fragment.wxPay. Any other type becomes an OrderResponse
 * whose data goes to executePay. The fragment's loading state is hidden after a handled success
 * and on error.
 */
package com.jalrirel.starin.ui.activity.home

import com.google.gson.Gson
import com.jalrirel.starin.bean.OrderResponse
import com.jalrirel.starin.bean.WeChatBean
import com.jalrirel.starin.utils.OkHttpUtils
import com.wudao.supersend.utils.Logger

import org.json.JSONObject

class Home3FragmentOrderCallback(private val payType:Int,private val fragment: Home3Fragment):OkHttpUtils.HttpCallBack {
    override fun onSuccess(data: JSONObject) {
        Logger.d("requestOrder", "获取订单信息 data:${data}")
        if (payType == 1){
            val weChatBean = Gson().fromJson(data.toString(), WeChatBean::class.java)
            // When Gson yields null, the method returns here before hideLoading runs, so the
            // loading indicator is left as it is.
            if (weChatBean == null) {
                return
            }
            //创建订单信息返回
            Logger.d("requestOrder", "wxpay data:${weChatBean}")
            fragment.wxPay(weChatBean)
        }
        else {
            val aliPayBean = Gson().fromJson(data.toString(), OrderResponse::class.java)
            if (aliPayBean == null) {
                return
            }
            //创建订单信息返回
            fragment.executePay(aliPayBean.data)
        }
        fragment.hideLoading()
    }

    override fun onError(meg: String?) {
        Logger.d("test", "获取订单信息 meg:${meg}")
        fragment.hideLoading()
    }


}
