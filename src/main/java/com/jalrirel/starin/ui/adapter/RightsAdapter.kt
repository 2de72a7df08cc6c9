/*
 * Binds each PublicBean of the rights list to one item_rights row. Its id is used as a drawable
 * resource for the icon and its content as the label.
 */
package com.jalrirel.starin.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrirel.starin.R
import com.jalrirel.starin.bean.PublicBean

/** 会员权益：图标 + 文字 */
class RightsAdapter() :
    BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.item_rights) {

    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        // Here id is used as a drawable resource id, not as a record key.
        holder.setImageResource(R.id.ivRights, item.id)
        holder.setText(R.id.tvRights, item.content)
    }
}
