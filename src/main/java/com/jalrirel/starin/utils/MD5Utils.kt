package com.jalrirel.starin.utils

object MD5Utils {

    /** 签名参数按键名（ASCII）升序排列 */
    fun sortMap(map: Map<String, String>): List<Map.Entry<String, String>> =
        map.entries.sortedBy { it.key }
}
