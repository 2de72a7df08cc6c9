/*
 * Reads app metadata: the channel name from the UMENG_CHANNEL meta-data entry, and the package
 * version name. Each is returned as an empty string when it is absent.
 */
package com.jalrirel.starin.utils

import android.content.Context
import android.content.pm.PackageManager

import com.jalrirel.starin.base.BaseApplication

object APKVersionCodeUtils {

    /** 渠道名：清单里 UMENG_CHANNEL 的值 */
    fun getFlavor(): String {
        val context = BaseApplication.mContext
        // The GET_META_DATA flag is needed for metaData to be filled in. The call throws
        // NameNotFoundException if the package cannot be found.
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.getString("UMENG_CHANNEL") ?: ""
    }

    /** 版本名 */
    fun getVerName(context: Context?): String {
        // A null context returns an empty string before the package manager is queried.
        if (context == null) return ""
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
