package com.jalrirel.starin.utils

import android.content.Context
import android.widget.Toast

import androidx.fragment.app.Fragment

fun toast(context: Context?, msg: String?) {
    if (context == null) return
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

fun Fragment.toast(msg: String?) {
    toast(context, msg)
}

/** 非空；文字还须不是空白 */
fun isNotNull(any: Any?): Boolean {
    if (any == null) return false
    if (any is CharSequence) return any.isNotBlank()
    return true
}
