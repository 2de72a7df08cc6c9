package com.jalrirel.starin.utils

import com.tencent.mmkv.MMKV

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
    var shakeStop: Boolean
        get() = mmkv.decodeBool(KEY_SHAKE_STOP, false)
        set(value) {
            mmkv.encode(KEY_SHAKE_STOP, value)
        }

    /** 摄像头悬浮窗 */
    var camera: Boolean
        get() = mmkv.decodeBool(KEY_CAMERA, false)
        set(value) {
            mmkv.encode(KEY_CAMERA, value)
        }

    /** 录制声音 */
    var audio: Boolean
        get() = mmkv.decodeBool(KEY_AUDIO, false)
        set(value) {
            mmkv.encode(KEY_AUDIO, value)
        }

    /** 倒计时秒数，0 为直接开始 */
    var delayTime: Int
        get() = mmkv.decodeInt(KEY_DELAY_TIME, 0)
        set(value) {
            mmkv.encode(KEY_DELAY_TIME, value)
        }

    /** 帧率 */
    var frames: Int
        get() = mmkv.decodeInt(KEY_FRAMES, 30)
        set(value) {
            mmkv.encode(KEY_FRAMES, value)
        }

    /** 方向：0 竖屏，1 横屏 */
    var orientation: Int
        get() = mmkv.decodeInt(KEY_ORIENTATION, 0)
        set(value) {
            mmkv.encode(KEY_ORIENTATION, value)
        }

    /** 分辨率档位 0-3 */
    var video: Int
        get() = mmkv.decodeInt(KEY_VIDEO, 0)
        set(value) {
            mmkv.encode(KEY_VIDEO, value)
        }

    /** 锁屏后继续录制 */
    var lockContinue: Boolean
        get() = mmkv.decodeBool(KEY_LOCK_CONTINUE, false)
        set(value) {
            mmkv.encode(KEY_LOCK_CONTINUE, value)
        }
}
