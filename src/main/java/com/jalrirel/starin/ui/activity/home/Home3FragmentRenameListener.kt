/*
 * Confirm handler of the rename dialog. It trims surrounding whitespace from the entered text and
 * asks the fragment to rename the item with this bean's id. A blank entry is passed on as an empty
 * string.
 */
package com.jalrirel.starin.ui.activity.home

import android.widget.EditText

import com.jalrirel.starin.bean.VideoListResponse
import com.wudao.supersend.viewcustom.ActionConfirmEditTextDialog

class Home3FragmentRenameListener(private val fragment: Home3Fragment, private val bean: VideoListResponse.DataBean.ListBean) :
        ActionConfirmEditTextDialog.OnClickListener {
    override fun onClick(etContent: EditText) {
        val newName = etContent.text.toString().trim()
        fragment.requestRename(newName, bean.id)
    }
}
