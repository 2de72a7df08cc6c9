/*
 * Close handler for the payment popup: it dismisses the popup and restores the fragment background
 * to full opacity, undoing the dimming applied when it was shown.
 */
package com.jalrirel.starin.ui.activity.home

import android.widget.LinearLayout

import com.jalrirel.starin.ui.view.CustomPopWindow

internal class Home3FragmentPopCloseListener(private val mPopWindow: CustomPopWindow, private val fragment: Home3Fragment) :
        (LinearLayout) -> Unit {
    override fun invoke(layout: LinearLayout) {
        mPopWindow.dissmiss()
        fragment.bgAlpha(1.0f)
    }
}
