/*
 * Binds VIP price tiers to item_vip_price rows, showing the day count and the formatted money. Row
 * clicks go to one optional listener together with the row position. Clicks before a listener is
 * set do nothing, and setting a new listener replaces the old one.
 */
package com.jalrirel.starin.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrirel.starin.R
import com.jalrirel.starin.bean.VipListResponse
import com.jalrirel.starin.utils.StringUtil
import com.wudao.supersend.top.click

/** 会员价格：天数 + 价格，点击选中该档 */
class VipPriceAdapter() :
    BaseQuickAdapter<VipListResponse.DataBean, BaseViewHolder>(R.layout.item_vip_price) {

    private var mOnItemClickListener: OnItemClickListener? = null

    override fun convert(holder: BaseViewHolder, item: VipListResponse.DataBean) {
        holder.setText(R.id.tvVipPriceDay, "${item.day_time}天会员")
        holder.setText(R.id.tvVipPriceMoney, "￥" + StringUtil.ifMoney(item.money))
        // layoutPosition is read when the click happens, so it gives the row's current position
        // rather than the position at binding time.
        holder.itemView.click {
            mOnItemClickListener?.onItemClick(holder.layoutPosition, it)
        }
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View)
    }
}
