/*
 * Holds the microphone encoder settings. toFormat turns them into a MediaFormat with the AAC
 * profile and bit rate, while ScreenRecorder also uses codecName, sampleRate and channelCount to
 * create the encoder and the AudioRecord.
 */
package com.jalrirel.starin.core

import android.media.MediaFormat

/**
 * 录屏音频(麦克风)编码参数
 */
data class AudioEncodeConfig(
    val codecName: String,
    val mimeType: String,
    val bitRate: Int,
    val sampleRate: Int,
    val channelCount: Int,
    val profile: Int
) {
    fun toFormat(): MediaFormat {
        val format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount)
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, profile)
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate)
        return format
    }
}
