/*
 * Binds each PublicBean of the VIP remarks list to an item_vip_remark row that shows only its
 * content text.
 */
package com.jalrirel.starin.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrirel.starin.R
import com.jalrirel.starin.bean.PublicBean

/** 会员说明 */
class VipRemarkAdapter() :
    BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.item_vip_remark) {

    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        holder.setText(R.id.tvVipRemark, item.content)
    }
}
