package com.jalrirel.starin.utils

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager

import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.UUID

/** 设备信息，用于下单时的终端信息 */
object MacUtil {

    /** IMEI；系统不给（无权限、Android 10 起）时为空 */
    fun getIMEI(context: Context): String {
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            tm.deviceId ?: ""
        } catch (e: SecurityException) {
            ""
        }
    }

    fun getMac(context: Context): String {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        return wifi?.connectionInfo?.macAddress ?: ""
    }

    fun getSerialNumber(): String = Build.SERIAL ?: ""

    /** 由硬件信息拼出的设备标识 */
    fun getUniquePsuedoID(): String {
        val devIdShort = "35" + Build.BOARD.length % 10 + Build.BRAND.length % 10 +
                Build.DEVICE.length % 10 + Build.MANUFACTURER.length % 10 +
                Build.MODEL.length % 10 + Build.PRODUCT.length % 10
        return UUID(devIdShort.hashCode().toLong(), getSerialNumber().hashCode().toLong()).toString()
    }

    /** 本机第一个非回环 IPv4 地址 */
    fun getlocalIp(): String {
        val interfaces = NetworkInterface.getNetworkInterfaces() ?: return ""
        for (ni in interfaces) {
            for (address in ni.inetAddresses) {
                if (!address.isLoopbackAddress && address is Inet4Address) {
                    return address.hostAddress ?: ""
                }
            }
        }
        return ""
    }
}
