/*
 * Click handler for the Alipay option in the payment popup. It marks the Alipay icon selected and
 * the WeChat icon unselected, shows the original-price line, and writes the discounted amount into
 * the pay button and the price text. It then stores choice 2 in the shared payType reference,
 * which the pay button listener reads later to pick the request.
 */
package com.jalrirel.starin.ui.activity.home

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jalrirel.starin.R
import com.jalrirel.starin.utils.StringUtil

import java.util.concurrent.atomic.AtomicReference

internal class Home3FragmentAlipayChoiceListener(
    private val contentView: View,
    private val fragment: Home3Fragment,
    private val payType: AtomicReference<Int?>
) :
    (LinearLayout) -> Unit {
    override fun invoke(layout: LinearLayout) {
        contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = true
        contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = false

        contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.VISIBLE

        val money = fragment.mMoney.toDouble()
        // The discount comes from the first channel entry. For example, mMoney "30" with discount
        // "5" gives 25.0, which then passes through StringUtil.ifMoney. A non-numeric amount
        // throws NumberFormatException, and an empty channel list throws on index 0.
        val endMoney =
            money - fragment.vipDataBean.channel[0].discount.toDouble()
        contentView.findViewById<Button>(R.id.op_button).text = "支付宝支付：${StringUtil.ifMoney(endMoney.toString())}元"
        contentView.findViewById<TextView>(R.id.op_price).text = StringUtil.ifMoney(endMoney.toString())
        payType.set(2)
    }
}
