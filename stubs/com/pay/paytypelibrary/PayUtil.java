// Stand-in for the Sand cashier SDK's com.pay.paytypelibrary.PayUtil (a billing service, not on Maven Central):
// no cashier here, so nothing is ever paid: the user is told so and no order comes back to the activity.
package com.pay.paytypelibrary;

import android.app.Activity;
import android.widget.Toast;

public class PayUtil {
    public static void CashierPay(Activity activity, String orderJson) {
        Toast.makeText(activity, "支付未完成", Toast.LENGTH_SHORT).show();
    }
}
