package com.jalrirel.starin.utils

import android.content.Context

/** 随应用发布的协议页面（assets/agreement） */
object AgreementUtil {

    private const val BASE = "file:///android_asset/agreement/"

    /** 用户协议 */
    fun getClause(context: Context?): String = BASE + "clause.html"

    /** 隐私政策 */
    fun getPrivate(context: Context?): String = BASE + "private.html"

    /** 会员协议 */
    fun getVipAgreement(context: Context?): String = BASE + "vip.html"
}
