/*
 * Freehand drawing view. Each touch gesture becomes one stroke with its own Path and Paint, so
 * later colour or eraser changes affect only new strokes. Touch moves extend the current stroke
 * with quadratic curves through midpoints. onDraw replays every stroke inside an offscreen layer,
 * so the eraser's CLEAR mode removes earlier ink instead of clearing through to the window behind.
 */
package com.jalrirel.starin.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.MotionEvent
import android.view.View

/**
 * 画板: 手指在屏幕上画线, 可换画笔颜色, 橡皮擦擦掉画过的线
 */
class MiddleDoodleView(context: Context) : View(context) {
    private class Stroke(val path: Path, val paint: Paint)

    private val strokes = ArrayList<Stroke>()
    private var current: Stroke? = null
    private var lastX = 0f
    private var lastY = 0f
    private var color = Color.BLACK
    private var deletable = false
    /**
     * Converts the dp widths to pixels. For example, at density 3.0 the 4dp pen draws 12px wide
     * and the 24dp eraser 72px.
     */
    private val density = context.resources.displayMetrics.density

    fun setColorParse(color: String) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse. The
        // colour applies only from the next stroke onward.
        this.color = Color.parseColor(color)
    }

    fun setDeletable(deletable: Boolean) {
        this.deletable = deletable
    }

    private fun newPaint(): Paint {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        if (deletable) {
            // CLEAR mode makes the stroke erase pixels in the layer instead of painting, so no
            // colour is set.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            paint.strokeWidth = ERASER_WIDTH_DP * density
        } else {
            paint.color = color
            paint.strokeWidth = PEN_WIDTH_DP * density
        }
        return paint
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val path = Path()
                path.moveTo(x, y)
                val stroke = Stroke(path, newPaint())
                strokes.add(stroke)
                current = stroke
            }
            MotionEvent.ACTION_MOVE -> {
                // Curves from the previous point toward the midpoint of the previous and current
                // points. For example, previous (10,10) and current (20,30) give control point
                // (10,10) and end point (15,20).
                current?.path?.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2)
            }
            MotionEvent.ACTION_UP -> {
                // Moves only reach midpoints, so this line finishes the stroke at the exact lift
                // point.
                current?.path?.lineTo(x, y)
                current = null
            }
            // A cancelled gesture keeps what was drawn so far but ends the stroke.
            MotionEvent.ACTION_CANCEL -> current = null
            else -> return false
        }
        // Updated after every handled event, so the next move curves from this point.
        lastX = x
        lastY = y
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画在单独的图层上, 橡皮擦只擦掉画过的线
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        for (stroke in strokes) {
            canvas.drawPath(stroke.path, stroke.paint)
        }
        canvas.restoreToCount(layer)
    }

    companion object {
        private const val PEN_WIDTH_DP = 4f
        private const val ERASER_WIDTH_DP = 24f
    }
}
