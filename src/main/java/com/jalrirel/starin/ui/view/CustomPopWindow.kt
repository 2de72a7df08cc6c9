/*
 * Wraps a PopupWindow set up through the nested builder. The builder writes the content view,
 * size, animation style and dismiss listener into a CustomPopWindow, and create() builds the real
 * PopupWindow from those fields. showAtLocation and dissmiss act on that window and do nothing
 * before create() has run.
 */
package com.jalrirel.starin.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * PopupWindow 的简单封装：PopupWindowBuilder 设置内容、大小、动画、关闭回调后 create()
 */
class CustomPopWindow private constructor(private val context: Context?) {

    private var contentView: View? = null
    private var width = ViewGroup.LayoutParams.WRAP_CONTENT
    private var height = ViewGroup.LayoutParams.WRAP_CONTENT
    /**
     * -1 means no animation style was set, so the PopupWindow keeps its default.
     */
    private var animationStyle = -1
    private var onDismissListener: PopupWindow.OnDismissListener? = null
    private var popupWindow: PopupWindow? = null

    /**
     * Reads the fields when called, so changes made through the builder after create() do not
     * reach the window.
     */
    private fun build(): CustomPopWindow {
        val window = PopupWindow(context)
        window.contentView = contentView
        window.width = width
        window.height = height
        // Focusable, so the popup takes key input, including the back key that dismisses it.
        window.isFocusable = true
        if (animationStyle != -1) {
            window.animationStyle = animationStyle
        }
        // A background drawable, transparent here, is set so that back presses and outside touches
        // can dismiss the window. Dismissal then fires onDismissListener.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = true
        window.setOnDismissListener(onDismissListener)
        popupWindow = window
        return this
    }

    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int): CustomPopWindow {
        popupWindow?.showAtLocation(parent, gravity, x, y)
        return this
    }

    fun dissmiss() {
        popupWindow?.dismiss()
    }

    class PopupWindowBuilder(context: Context?) {
        /**
         * The builder holds the CustomPopWindow from the start and writes its private fields
         * directly. create() returns that same instance.
         */
        private val window = CustomPopWindow(context)

        fun setView(view: View): PopupWindowBuilder {
            window.contentView = view
            return this
        }

        fun size(width: Int, height: Int): PopupWindowBuilder {
            window.width = width
            window.height = height
            return this
        }

        fun setOnDissmissListener(listener: PopupWindow.OnDismissListener): PopupWindowBuilder {
            window.onDismissListener = listener
            return this
        }

        fun setAnimationStyle(style: Int): PopupWindowBuilder {
            window.animationStyle = style
            return this
        }

        fun create(): CustomPopWindow = window.build()
    }
}
