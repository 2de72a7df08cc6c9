/*
 * Binds a list of Int items, each loaded by Glide into the ImageView of one item_color row.
 */
package com.jalrirel.starin.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrirel.starin.R

class ColorAdapter () :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_color), LoadMoreModule {


    override fun convert(holder: BaseViewHolder, item: Int) {
        // Glide treats the Int as a drawable or raw resource id.
        Glide.with(context).load(item).into(holder.getView<ImageView>(R.id.ivColor))
    }

}
