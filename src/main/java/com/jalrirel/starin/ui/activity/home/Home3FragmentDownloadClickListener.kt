/*
 * Click handler for a video item's download action. Members go straight to
 * fragment.requestDownload with the item's long_link and title. Other users see the membership
 * popup centred over popview, with the background dimmed to 0.5. In both cases the fragment's
 * dialog is cleared afterwards.
 */
package com.jalrirel.starin.ui.activity.home

import android.view.Gravity
import android.widget.TextView

import com.jalrirel.starin.bean.VideoListResponse

internal class Home3FragmentDownloadClickListener(val bean: VideoListResponse.DataBean.ListBean, val fragment: Home3Fragment) :
        (TextView) -> Unit {
    override fun invoke(view: TextView) {
        val linkStr = bean.long_link
        if (fragment.isMember) {
            fragment.requestDownload(linkStr, true, bean.title)
        } else {
            fragment.mPopupWindow.showAtLocation(fragment.popview, Gravity.CENTER, 0, 0)
            fragment.bgAlpha(0.5f)
        }
        fragment.clearDialog()
    }
}
