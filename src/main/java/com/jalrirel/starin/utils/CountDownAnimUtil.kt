package com.jalrirel.starin.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout

/**
 * 录屏前的倒计时动画: 每秒在图片上显示剩余秒数 (SaveUtil.delayTime 起), 数完回调 finish
 */
object CountDownAnimUtil {
    interface OnFinishListener {
        fun finish()
    }

    private const val SIZE = 240
    private val handler = Handler(Looper.getMainLooper())
    private var imageView: ImageView? = null
    private var layout: RelativeLayout? = null
    private var onFinishListener: OnFinishListener? = null
    private var remaining = 0

    fun initAnimal(imageView: ImageView, layout: RelativeLayout): CountDownAnimUtil {
        handler.removeCallbacksAndMessages(null)
        this.imageView = imageView
        this.layout = layout
        onFinishListener = null
        return this
    }

    fun setOnFinishListener(listener: OnFinishListener) {
        onFinishListener = listener
    }

    fun clickAnimal() {
        handler.removeCallbacksAndMessages(null)
        layout?.visibility = View.VISIBLE
        remaining = SaveUtil.delayTime
        tick()
    }

    private fun tick() {
        if (remaining <= 0) {
            onFinishListener?.finish()
            return
        }
        showNumber(remaining)
        remaining--
        handler.postDelayed({ tick() }, 1000)
    }

    private fun showNumber(number: Int) {
        val view = imageView ?: return
        val bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.textSize = SIZE * 0.7f
        paint.typeface = Typeface.DEFAULT_BOLD
        paint.textAlign = Paint.Align.CENTER
        val baseline = SIZE / 2f - (paint.descent() + paint.ascent()) / 2f
        Canvas(bitmap).drawText(number.toString(), SIZE / 2f, baseline, paint)
        view.setImageBitmap(bitmap)

        val anim = AnimationSet(true)
        anim.addAnimation(
            ScaleAnimation(
                1.6f, 0.6f, 1.6f, 0.6f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f
            )
        )
        anim.addAnimation(AlphaAnimation(1f, 0.2f))
        anim.duration = 900
        view.startAnimation(anim)
    }
}
