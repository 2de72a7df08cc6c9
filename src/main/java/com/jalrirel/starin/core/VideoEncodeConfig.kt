/*
 * Video encoder settings. toFormat builds the MediaFormat that ScreenRecorder configures its
 * encoder with, set for surface input so that frames come from the virtual display rather than
 * from queued buffers.
 */
package com.jalrirel.starin.core

import android.media.MediaCodecInfo
import android.media.MediaFormat

/**
 * 录屏视频编码参数
 */
data class VideoEncodeConfig(
    val width: Int,
    val height: Int,
    val bitrate: Int,
    val framerate: Int,
    val iframeInterval: Int,
    val codecName: String,
    val mimeType: String,
    val profileLevel: MediaCodecInfo.CodecProfileLevel?
) {
    fun toFormat(): MediaFormat {
        val format = MediaFormat.createVideoFormat(mimeType, width, height)
        //输入来自虚拟屏幕的 Surface
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, framerate)
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, iframeInterval)
        // Profile and level are set only when both are nonzero; a null profileLevel, or one with
        // level 0, adds neither key.
        if (profileLevel != null && profileLevel.profile != 0 && profileLevel.level != 0) {
            format.setInteger(MediaFormat.KEY_PROFILE, profileLevel.profile)
            format.setInteger(MediaFormat.KEY_LEVEL, profileLevel.level)
        }
        return format
    }
}
