/*
 * Binds public video entries to staggered grid cells. The cover bitmap is loaded with Glide, and
 * the cell's ImageView is resized to half the screen width with a height that keeps the bitmap's
 * aspect ratio. An avatar is loaded separately. The Glide target for each cover is stored as a
 * view tag keyed by R.id.imageView, so a recycled cell can cancel its previous load before a new
 * one starts.
 */
package com.jalrirel.starin.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jalrirel.starin.R
import com.jalrirel.starin.bean.PublicVideoResponse
import com.jalrirel.starin.utils.isNotNull

class MaterialStaggeredAdapter() :
    BaseQuickAdapter<PublicVideoResponse.DataBean, BaseViewHolder>(R.layout.item_home_2_staggered), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: PublicVideoResponse.DataBean) {
        //复用的行先取消并移走上一项的图片
        val imageView = holder.getView<ImageView>(R.id.imageView)
        // The tag is null when no cover target was stored for this view. Otherwise, clearing the
        // target stops a late bitmap from an earlier item from landing in this cell.
        Glide.with(context).clear(imageView.getTag(R.id.imageView) as SimpleTarget<*>?)
        imageView.setImageDrawable(null)
        if(isNotNull(item.image_long_link)){
            val requestOptions = RequestOptions()
            imageView.setTag(R.id.imageView, Glide.with(context).asBitmap().load(item.image_long_link).apply(requestOptions).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    val linearParams = imageView.layoutParams
                    //计算宽高比
                    val aspectRatio: Double =  resource.height.toDouble() * 1.0 / resource.width.toDouble()

                    //将 width 设置为屏幕的一半
                    val displayWidth = getScreenWidth(context) / 2

                    //设置新的高度
                    val displayHeight = (aspectRatio * getScreenWidth(context) / 2).toInt()
                    linearParams.height = displayHeight
                    linearParams.width = displayWidth
                    imageView.layoutParams = linearParams
                    imageView.setImageBitmap(resource)
                }
            }))
        }else{
            Glide.with(context).load(R.drawable.img_empty).into(holder.getView<ImageView>(R.id.imageView))
        }
        if(isNotNull(item.avatar)){
            // The avatar skips both the memory and the disk cache, so it is fetched again on every
            // bind. A failed load shows the empty image.
            Glide.with(context).load(item.avatar).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.drawable.img_empty).into(holder.getView<ImageView>(R.id.ic_avatar))
        }else{
            Glide.with(context).load(R.drawable.img_empty).into(holder.getView<ImageView>(R.id.ic_avatar))
        }

    }

    /**
     * Returns the full display width in pixels, taken from the default display's metrics.
     */
    fun getScreenWidth(context: Context): Int {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

}
