// Stand-in for the maker's com.wudao.supersend.viewcustom.ActionConfirmEditTextDialog (not published):
// a dialog with a title, an EditText holding the content, and "取消" / "确定" buttons; 确定 hands the
// EditText to the listener, then both close the dialog. Views built in code.
package com.wudao.supersend.viewcustom

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

class ActionConfirmEditTextDialog {
    private lateinit var dialog: Dialog
    private lateinit var tvTitle: TextView
    private lateinit var etContent: EditText
    private var listener: OnClickListener? = null

    fun build(context: Context): ActionConfirmEditTextDialog {
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        tvTitle = TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 17f
        }
        etContent = EditText(context).apply { isSingleLine = true }
        val cancel = Button(context).apply {
            text = "取消"
            setOnClickListener { dismiss() }
        }
        val confirm = Button(context).apply {
            text = "确定"
            setOnClickListener {
                listener?.onClick(etContent)
                dismiss()
            }
        }
        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(cancel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            addView(confirm, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        }
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(tvTitle)
            addView(etContent)
            addView(buttons)
        }
        dialog = Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(root)
        }
        return this
    }

    fun setTitle(title: String?): ActionConfirmEditTextDialog {
        tvTitle.text = title
        return this
    }

    fun setContent(content: String?): ActionConfirmEditTextDialog {
        etContent.setText(content)
        etContent.setSelection(etContent.text.length)
        return this
    }

    fun setOnClickListener(listener: OnClickListener): ActionConfirmEditTextDialog {
        this.listener = listener
        return this
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
    }

    interface OnClickListener {
        fun onClick(etContent: EditText)
    }
}
