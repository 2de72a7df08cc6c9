package com.jalrirel.starin.utils

import com.tencent.mmkv.MMKV

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 本地保存：登录 token、隐私协议同意、录屏设置（MMKV 持久化，重启后仍在）
 */
object SaveUtil {

    private const val KEY_TOKEN = "token"
    private const val KEY_PRIVATE = "private"
    private const val KEY_SHAKE_STOP = "shake_stop"
    private const val KEY_CAMERA = "camera"
    private const val KEY_AUDIO = "audio"
    private const val KEY_DELAY_TIME = "delay_time"
    private const val KEY_FRAMES = "frames"
    private const val KEY_ORIENTATION = "orientation"
    private const val KEY_VIDEO = "video"
    private const val KEY_LOCK_CONTINUE = "lock_continue"

    private val mmkv: MMKV
        get() = MMKV.defaultMMKV()

    var token: String?
        get() = mmkv.decodeString(KEY_TOKEN, null)
        set(value) {
            if (value == null) {
                mmkv.removeValueForKey(KEY_TOKEN)
            } else {
                mmkv.encode(KEY_TOKEN, value)
            }
        }

    fun getPrivate(): Boolean = mmkv.decodeBool(KEY_PRIVATE, false)

    fun setPrivate(agree: Boolean) {
        mmkv.encode(KEY_PRIVATE, agree)
    }

    /** 摇一摇停止录屏 */
    var shakeStop: Boolean by BoolValue(KEY_SHAKE_STOP, false)

    /** 摄像头悬浮窗 */
    var camera: Boolean by BoolValue(KEY_CAMERA, false)

    /** 录制声音 */
    var audio: Boolean by BoolValue(KEY_AUDIO, false)

    /** 倒计时秒数，0 为直接开始 */
    var delayTime: Int by IntValue(KEY_DELAY_TIME, 0)

    /** 帧率 */
    var frames: Int by IntValue(KEY_FRAMES, 30)

    /** 方向：0 竖屏，1 横屏 */
    var orientation: Int by IntValue(KEY_ORIENTATION, 0)

    /** 分辨率档位 0-3 */
    var video: Int by IntValue(KEY_VIDEO, 0)

    /** 锁屏后继续录制 */
    var lockContinue: Boolean by BoolValue(KEY_LOCK_CONTINUE, false)

    private class BoolValue(private val key: String, private val default: Boolean) : ReadWriteProperty<Any?, Boolean> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = mmkv.decodeBool(key, default)
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Boolean) {
            mmkv.encode(key, value)
        }
    }

    private class IntValue(private val key: String, private val default: Int) : ReadWriteProperty<Any?, Int> {
        override fun getValue(thisRef: Any?, property: KProperty<*>) = mmkv.decodeInt(key, default)
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Int) {
            mmkv.encode(key, value)
        }
    }
}
