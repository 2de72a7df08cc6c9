/*
 * Click handler for the popup's pay button: it closes the popup, restores full background opacity,
 * then dispatches on the payType set by the choice listeners. Type 1 requests config with the
 * first channel's pay_wx value and type 2 with pay_ali. A null or any other value shows a
 * paused-payment failure toast.
 */
package com.jalrirel.starin.ui.activity.home

import android.widget.Button

import com.jalrirel.starin.ui.view.CustomPopWindow

import java.util.concurrent.atomic.AtomicReference

class Home3FragmentPayButtonListener(
    private val popWindow: CustomPopWindow, private val fragment: Home3Fragment,
    private val payType: AtomicReference<Int?>
) : (Button) -> Unit {
    override fun invoke(button: Button) {
        popWindow.dissmiss()
        fragment.bgAlpha(1f)
        when (payType.get()) {
            1 -> fragment.requestConfig(
                payType.get()!!,
                fragment.vipDataBean.channel[0].pay_wx
            )
            2 -> fragment.requestConfig(
                payType.get()!!,
                fragment.vipDataBean.channel[0].pay_ali
            )
            else -> fragment.showToastFailure(fragment.activity, "已暂停支付业务")
        }
    }
}
