package com.jalrirel.starin.utils

import java.math.BigDecimal
import java.math.RoundingMode

object StringUtil {

    /** 金额文字：保留至多两位小数，去掉末尾的 0（"30.00" -> "30"，"29.90" -> "29.9"） */
    fun ifMoney(money: String?): String {
        if (money == null || money.isBlank()) return "0"
        return BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }

    fun getFlavor(): String = APKVersionCodeUtils.getFlavor()
}
