package com.jalrirel.starin

import android.view.View
import org.robolectric.RuntimeEnvironment
import com.jalrirel.starin.utils.BooleanUtil
import com.jalrirel.starin.utils.DateUtil
import com.jalrirel.starin.utils.MD5Utils
import com.jalrirel.starin.utils.ObjectOperateLock
import com.jalrirel.starin.utils.StringUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.TimeZone

/** The rules the screens rest on. */
@RunWith(RobolectricTestRunner::class)
class UtilRulesTest {

    @Test
    fun isPhone_onlyMainlandMobileNumbers() {
        assertTrue(BooleanUtil.isPhone("13800138000"))
        assertTrue(BooleanUtil.isPhone("19912345678"))
        for (bad in listOf("12800138000", "1380013800", "138001380000", "+8613800138000", "1380013800a", ""))
            assertFalse(bad, BooleanUtil.isPhone(bad))
    }

    @Test
    fun ifMoney_plainNumberWithoutTrailingZerosOrFloatNoise() {
        assertEquals("30", StringUtil.ifMoney("30.00"))
        assertEquals("29.9", StringUtil.ifMoney("29.90"))
        assertEquals("100", StringUtil.ifMoney("100.00"))
        // price minus discount as the pay popup computes it in Double
        assertEquals("18.8", StringUtil.ifMoney((19.9 - 1.1).toString()))
        assertEquals(28.0, StringUtil.ifMoney("28.0").toDouble(), 0.0)
    }

    @Test
    fun tapLock_refusesASecondTapTooSoon_perView() {
        val context = RuntimeEnvironment.getApplication()
        val lock = ObjectOperateLock()
        val button = View(context)
        assertTrue(lock.doing(button))
        assertFalse(lock.doing(button))
        assertTrue(lock.doing(View(context)))
        ShadowSystemClock.advanceBy(Duration.ofMillis(ObjectOperateLock.INTERVAL))
        assertTrue(lock.doing(button))
    }

    @Test
    fun sortMap_byKeyInAsciiOrder() {
        val map = hashMapOf("version" to "10", "mer_order_no" to "A1", "mer_no" to "M", "Zone" to "z", "create_time" to "1")
        assertEquals(listOf("Zone", "create_time", "mer_no", "mer_order_no", "version"), MD5Utils.sortMap(map).map { it.key })
    }

    @Test
    fun dateFormats() {
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        try {
            assertEquals("2023-11-15 06:13", DateUtil.TimeYMDHM("1700000000000"))
            assertEquals("2023-11-15 06:13:20", DateUtil.getCurrentTimeLong(1700000000))
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
