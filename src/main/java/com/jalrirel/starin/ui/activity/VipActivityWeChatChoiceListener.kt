/*
 * Click handler for the WeChat row of the payment popup: it selects WeChat, deselects Alipay,
 * shows the full mMoney on the pay button and price label with no channel discount, hides the
 * original-price label, and stores 1 in the shared payType that the pay button listener reads
 * later.
 */
package com.jalrirel.starin.ui.activity

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jalrirel.starin.R
import com.jalrirel.starin.utils.StringUtil

import java.util.concurrent.atomic.AtomicReference

internal class VipActivityWeChatChoiceListener(
        private val contentView: View,
        private val activity: VipActivity,
        private val payType: AtomicReference<Int?>
) :
        (LinearLayout?) -> Unit {
    override fun invoke(layout: LinearLayout?) {
        contentView.findViewById<ImageView>(R.id.op_aliPay).isSelected = false
        contentView.findViewById<ImageView>(R.id.op_weChat_payment).isSelected = true
        contentView.findViewById<Button>(R.id.op_button).text = "微信支付：" + StringUtil.ifMoney(activity.mMoney) + "元"
        contentView.findViewById<TextView>(R.id.op_price).text = StringUtil.ifMoney(activity.mMoney)
        // The original-price text is refreshed before it is hidden, so it holds the current amount
        // if a later choice shows it again.
        contentView.findViewById<TextView>(R.id.op_original_price).text =
                "¥" + StringUtil.ifMoney(activity.mMoney)
        contentView.findViewById<TextView>(R.id.op_original_price).visibility = View.GONE
        payType.set(1)
    }
}
