/*
 * Binds PublicBean items to layout_mine rows, loading item.id into the row image with Glide and
 * showing item.content as the row text.
 */
package com.jalrirel.starin.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrirel.starin.R
import com.jalrirel.starin.bean.PublicBean

class MineAdapter() :
    BaseQuickAdapter<PublicBean, BaseViewHolder>(R.layout.layout_mine), LoadMoreModule {


    override fun convert(holder: BaseViewHolder, item: PublicBean) {
        // The id field itself is the image source handed to Glide.
        Glide.with(context).load(item.id).into(holder.getView<ImageView>(R.id.imageView))
        holder.setText(R.id.textView, item.content)
    }

}
