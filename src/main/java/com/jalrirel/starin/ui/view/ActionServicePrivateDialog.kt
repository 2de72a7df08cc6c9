/*
 * Builds and shows the first-launch consent dialog, whose body text links to the user agreement
 * and privacy policy pages. build() must run first: it creates the Dialog, inflates the layout,
 * composes the linked text and wires the agree and cancel buttons. setCancelable and show act on
 * that dialog. Each button dismisses the dialog before calling its listener, and the setters
 * return this so calls can be chained.
 */
package com.jalrirel.starin.ui.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.jalrirel.starin.R
import com.jalrirel.starin.ui.activity.ClauseActivity
import com.jalrirel.starin.ui.activity.PrivateActivity

/**
 * 首次启动的《用户协议》《隐私政策》确认弹窗
 */
class ActionServicePrivateDialog {

    /**
     * Set only by build(), so calling setCancelable or show before build() throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dialog: Dialog
    /**
     * Both listeners are read only when a button is tapped, so they can be set before or after
     * build().
     */
    private var onClickListener: OnClickListener? = null
    private var onCancelListener: OnCancelListener? = null

    fun build(activity: Activity): ActionServicePrivateDialog {
        dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_service_private, null)
        val content = view.findViewById<TextView>(R.id.tvPrivateContent)
        content.text = consentText(activity)
        // LinkMovementMethod makes taps on the ClickableSpans reach their onClick. Without it the
        // titles are shown but cannot be clicked.
        content.movementMethod = LinkMovementMethod.getInstance()
        view.findViewById<TextView>(R.id.tvPrivateAgree).setOnClickListener {
            dialog.dismiss()
            onClickListener?.onClick()
        }
        view.findViewById<TextView>(R.id.tvPrivateCancel).setOnClickListener {
            dialog.dismiss()
            onCancelListener?.onClick()
        }
        dialog.setContentView(view)
        return this
    }

    private fun consentText(activity: Activity): CharSequence {
        // The composed text runs: start string, linked agreement title, 和, linked privacy title,
        // end string.
        val text = SpannableStringBuilder(activity.getString(R.string.private_dialog_content_start))
        link(text, activity, "《用户协议》", ClauseActivity::class.java)
        text.append("和")
        link(text, activity, "《隐私政策》", PrivateActivity::class.java)
        text.append(activity.getString(R.string.private_dialog_content_end))
        return text
    }

    private fun link(text: SpannableStringBuilder, activity: Activity, title: String, page: Class<out Activity>) {
        // The length is taken before appending so the span covers exactly the title. For example,
        // a 20-character prefix plus the 6-character 《用户协议》 gives a span from 20 to 26.
        val start = text.length
        text.append(title)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended afterwards, such as 和, outside the link.
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                activity.startActivity(Intent(activity, page))
            }

            // Replaces the default link style with the price_bottom colour and no underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ContextCompat.getColor(activity, R.color.price_bottom)
                ds.isUnderlineText = false
            }
        }, start, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /**
     * One flag controls both back-key cancelling and cancelling by an outside touch.
     */
    fun setCancelable(cancelable: Boolean): ActionServicePrivateDialog {
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(cancelable)
        return this
    }

    fun setOnClickListener(listener: OnClickListener): ActionServicePrivateDialog {
        onClickListener = listener
        return this
    }

    fun setOnCancelListener(listener: OnCancelListener): ActionServicePrivateDialog {
        onCancelListener = listener
        return this
    }

    fun show() {
        dialog.show()
    }

    /** 同意 */
    interface OnClickListener {
        fun onClick()
    }

    /** 不同意 */
    interface OnCancelListener {
        fun onClick()
    }
}
