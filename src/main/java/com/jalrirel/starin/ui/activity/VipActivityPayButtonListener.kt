/*
 * Pay button handler for the payment popup: it closes the popup, restores full background alpha,
 * then calls requestConfig with the chosen type and the first channel's matching merchant name
 * (pay_wx for 1, pay_ali for 2); any other value only shows a toast.
 */
package com.jalrirel.starin.ui.activity

import android.widget.Button

import com.jalrirel.starin.ui.view.CustomPopWindow

import java.util.concurrent.atomic.AtomicReference

internal class VipActivityPayButtonListener(
    private val popWindow: CustomPopWindow,
    private val activity: VipActivity,
    private val payType: AtomicReference<Int?>
) : (Button) -> Unit {
    override fun invoke(it: Button) {
        popWindow.dissmiss()
        activity.bgAlpha(1f)
        when (payType.get()) {
            1 -> activity.requestConfig((payType.get()!!), activity.vipDataBean.channel[0].pay_wx)
            2 -> activity.requestConfig((payType.get()!!), activity.vipDataBean.channel[0].pay_ali)
            else -> activity.showToastFailure(activity,"已暂停支付业务")
        }
    }
}
