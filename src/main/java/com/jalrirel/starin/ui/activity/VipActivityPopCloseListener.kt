/*
 * Close handler for the payment popup: it dismisses the popup and restores the background to full
 * opacity.
 */
package com.jalrirel.starin.ui.activity

import android.widget.LinearLayout

import com.jalrirel.starin.ui.view.CustomPopWindow

internal class VipActivityPopCloseListener(
    private val popWindow: CustomPopWindow,
    private val activity: VipActivity
) :
    (LinearLayout?) -> Unit {
    override fun invoke(layout: LinearLayout?) {
        popWindow.dissmiss()
        activity.bgAlpha(1f)
    }
}
