/*
 * Feeds Int image sources to a banner carousel. onCreateHolder builds a full-size, center-cropped
 * ImageView in code instead of inflating a layout, and onBindView loads each Int into that view
 * with Glide.
 */
package com.jalrirel.starin.ui.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.youth.banner.adapter.BannerAdapter

class ImageAdapter(imageUrls: List<Int>) :
    BannerAdapter<Int, ImageAdapter.ImageHolder>(imageUrls) {

    override fun onBindView(holder: ImageHolder, data: Int, position: Int, size: Int) {
        //通过glide加载图片
        Glide.with(holder.itemView)
            .load(data)
            .into(holder.imageView)
        // The empty listener makes the image clickable, so a tap on it is consumed here and does
        // nothing.
        holder.imageView.setOnClickListener(View.OnClickListener {
            //点击不做处理
        })
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        //创建图片布局
        val imageView = ImageView(parent.context)
        imageView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageHolder(imageView)
    }

    class ImageHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        /**
         * The cast holds because onCreateHolder always passes an ImageView as the item view.
         */
        var imageView: ImageView = view as ImageView
    }
}
