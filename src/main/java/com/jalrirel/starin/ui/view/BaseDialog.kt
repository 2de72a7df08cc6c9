/*
 * Builds an AlertDialog with a title, a message and a positive button, plus a negative button
 * unless singleButton is set. Each button dismisses the dialog before running its optional action.
 * Closing by an outside touch is set on the created dialog, separately from the builder's back-key
 * cancelable flag. The dialog is returned without being shown.
 */
package com.jalrirel.starin.ui.view

import android.app.Activity

import androidx.appcompat.app.AlertDialog

/**
 * 通用确认弹窗
 */
object BaseDialog {

    /**
     * @param cancelable 返回键可关闭
     * @param cancelOutside 点击外部可关闭
     * @param singleButton 只显示确认按钮
     */
    fun create(
        activity: Activity?,
        title: String?,
        message: String?,
        confirmText: String?,
        confirmAction: (() -> Unit)?,
        cancelText: String?,
        cancelAction: (() -> Unit)?,
        cancelable: Boolean,
        cancelOutside: Boolean,
        singleButton: Boolean
    ): AlertDialog {
        // The activity must not be null; a null activity throws NullPointerException here.
        val builder = AlertDialog.Builder(activity!!)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(confirmText) { dialog, _ ->
                dialog.dismiss()
                confirmAction?.invoke()
            }
        if (!singleButton) {
            builder.setNegativeButton(cancelText) { dialog, _ ->
                dialog.dismiss()
                cancelAction?.invoke()
            }
        }
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(cancelOutside)
        return dialog
    }
}
