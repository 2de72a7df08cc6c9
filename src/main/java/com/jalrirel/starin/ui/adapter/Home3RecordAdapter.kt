/*
 * Binds recorded-video entries to item_rv_recoder rows, showing the cover image, title, duration,
 * creation date and size, each with a fallback when the field is missing. Two optional listeners,
 * registered through the setters, receive the row position and its tagView when the row is
 * clicked. The more button reports to one listener. The layoutView and the whole row report to the
 * other, with a flag that tells the two apart.
 */
package com.jalrirel.starin.ui.adapter

import android.view.View
import android.widget.RelativeLayout
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrirel.starin.R
import com.jalrirel.starin.bean.VideoListResponse
import com.jalrirel.starin.utils.DateUtil
import com.jalrirel.starin.utils.isNotNull
import com.wudao.supersend.top.click

class Home3RecordAdapter() :
    BaseQuickAdapter<VideoListResponse.DataBean.ListBean, BaseViewHolder>(R.layout.item_rv_recoder), LoadMoreModule {

    private var mOnItemClickListener: OnItemClickListener? = null
    private var mOnLayoutListener: OnLayoutListener? = null

    override fun convert(holder: BaseViewHolder, item: VideoListResponse.DataBean.ListBean) {
        if(isNotNull(item.image_long_link)){
            Glide.with(context).load(item.image_long_link).into(holder.getView(R.id.imageView))
        }else{
            Glide.with(context).load(R.drawable.img_material2).into(holder.getView(R.id.imageView))
        }
        if(isNotNull(item.title)){
            holder.setText(R.id.tvTitle, item.title)
        }else{
            holder.setText(R.id.tvTitle, "标题")
        }

        // item.time is split into total/60 and total%60, so 125 gives 2 and 5 and shows as "2:05",
        // while 0 shows as "00:00". The first part is never zero-padded, but the second gets a
        // leading 0 when it is under 10.
        val hourTime : Long = item.time / 60
        val minutesTime : Long = item.time % 60
        var textTime : String = ""

        if(hourTime != 0L){
            textTime = "${hourTime}:"
        }else{
            textTime = "00:"
        }
        if(minutesTime != 0L){
            if(minutesTime < 10){
                textTime += "0"
            }
            textTime +=  minutesTime
        }else{
            textTime += "00"
        }

        holder.setText(R.id.tvTime, textTime)
        // A create_time of zero counts as unset and shows a placeholder label. The value is
        // narrowed to Int before it is formatted.
        if(item.create_time.toInt() != 0){
            holder.setText(R.id.tvDate, DateUtil.formatSeconds(item.create_time.toInt()))
        }else{
            holder.setText(R.id.tvDate, "录制时间")
        }

        // A null size is shown as 0 M.
        if(item.size != null){
            holder.setText(R.id.tvSize, "视频大小：" + item.size + "M")
        }else{
            holder.setText(R.id.tvSize, "视频大小：0" + "M")
        }

        // Click handlers are attached only if a listener was set before this row was bound, so
        // setting one later affects only rows bound afterwards. The position is read from
        // layoutPosition when the click happens, not captured at bind time.
        if (mOnItemClickListener != null) {
            holder.getView<RelativeLayout>(R.id.ivMore).click {
                val pos = holder.layoutPosition
                mOnItemClickListener?.onItemClick(
                    pos,
                    holder.getView(R.id.tagView)
                )
            }
        }
        if (mOnLayoutListener != null) {
            // A click on layoutView reports top = true, and a click on the row root reports false.
            holder.getView<RelativeLayout>(R.id.layoutView).click {
                val pos = holder.layoutPosition
                mOnLayoutListener?.onItemClick(
                    pos,
                    holder.getView(R.id.tagView), true
                )
            }
            holder.getView<LinearLayout>(R.id.item_rv_recoder).click {
                val pos = holder.layoutPosition
                mOnLayoutListener?.onItemClick(
                    pos,
                    holder.getView(R.id.tagView), false
                )
            }
        }
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    fun setOnLayoutListener(mOnLayoutListener: OnLayoutListener) {
        this.mOnLayoutListener = mOnLayoutListener
    }


    interface OnItemClickListener {
        fun onItemClick(pos: Int, view: View)
    }

    interface OnLayoutListener {
        fun onItemClick(pos: Int, view: View, top : Boolean)
    }




}
