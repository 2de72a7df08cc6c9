/*
 * Records the screen to an MP4 on a dedicated HandlerThread. prepare points the virtual display at
 * a video encoder's input surface and, when audio settings are given, starts the microphone and an
 * audio encoder. The loop then feeds PCM, drains both encoders and writes samples to a MediaMuxer.
 * The muxer can start only after every expected track has its format, so earlier samples are
 * copied into mPending and flushed at start. quit sets a flag and waits for the worker, which
 * releases everything and reports the loop error or, failing that, the first release error to
 * onStop.
 */
package com.jalrirel.starin.core

import android.hardware.display.VirtualDisplay
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.MediaRecorder
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.view.Surface
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 录屏: 虚拟屏幕的画面编码为 H.264, 有音频参数时麦克风编码为 AAC, 在工作线程里合成到 path 的 mp4
 */
class ScreenRecorder(
    private val mVideo: VideoEncodeConfig,
    private val mAudio: AudioEncodeConfig?,
    private val mVirtualDisplay: VirtualDisplay?,
    private val mDstPath: String
) {
    interface Callback {
        fun onStop(error: Throwable?)

        fun onStart()

        fun onRecording(presentationTimeUs: Long)
    }

    val savedPath: String
        get() = mDstPath

    private var mCallback: Callback? = null
    private var mWorker: HandlerThread? = null
    /**
     * Set by quit from any thread and polled by the worker loop and by drain, hence atomic.
     */
    private val mQuit = AtomicBoolean(false)

    private var mMuxer: MediaMuxer? = null
    /**
     * True once all expected tracks are added and the muxer is started; only then are samples
     * written directly.
     */
    private var mMuxerStarted = false
    private var mVideoEncoder: MediaCodec? = null
    private var mAudioEncoder: MediaCodec? = null
    private var mAudioRecord: AudioRecord? = null
    private var mInputSurface: Surface? = null
    /**
     * -1 until the encoder reports its output format and the muxer assigns a track index;
     * mAudioTrack works the same way.
     */
    private var mVideoTrack = -1
    private var mAudioTrack = -1
    /**
     * Bytes asked for per microphone read, set to the AudioRecord minimum buffer size.
     */
    private var mAudioReadSize = 0
    /**
     * Wall-clock microseconds at the first audio read, or -1 before it.
     */
    private var mAudioStartUs = -1L
    /**
     * Total PCM frames queued so far, used with mAudioStartUs to stamp each buffer.
     */
    private var mAudioSamples = 0L

    //混合器启动前编出的数据
    private val mPending = ArrayList<Pair<Boolean, Sample>>()

    /**
     * Owns a copied buffer and its own BufferInfo, because the encoder reuses its output buffers
     * once they are released.
     */
    private class Sample(val data: ByteBuffer, val info: MediaCodec.BufferInfo)

    fun setCallback(callback: Callback) {
        mCallback = callback
    }

    fun start() {
        // start may run only once; mWorker being set makes a second call throw.
        if (mWorker != null) throw IllegalStateException("already started")
        val worker = HandlerThread(TAG)
        worker.start()
        mWorker = worker
        // All codec and muxer work runs inside record on this thread.
        Handler(worker.looper).post { record() }
    }

    /**
     * 停止录制, 等文件写完再返回
     */
    fun quit() {
        // The flag alone ends the loop; release then runs on the worker.
        mQuit.set(true)
        val worker = mWorker ?: return
        // Joining from the worker itself would wait for its own end, so that case returns right
        // after setting the flag. join waits at most STOP_TIMEOUT_MS, so a slow release may still
        // be running when quit returns.
        if (Looper.myLooper() != worker.looper) {
            worker.join(STOP_TIMEOUT_MS)
        }
    }

    private fun record() {
        var error: Throwable? = null
        try {
            prepare()
            // Each pass handles one audio input buffer, then the video output, then the audio
            // output.
            while (!mQuit.get()) {
                feedAudio()
                // Without audio, the video drain waits up to TIMEOUT_US per dequeue so the loop
                // does not spin. With audio, the input wait and blocking read in feedAudio pace
                // the loop, so both drains poll with zero timeout.
                drain(mVideoEncoder!!, true, if (mAudioEncoder == null) TIMEOUT_US else 0)
                mAudioEncoder?.let { drain(it, false, 0) }
            }
        } catch (e: Throwable) {
            Log.e(TAG, "recording failed", e)
            error = e
        }
        val releaseError = release()
        // The loop error takes precedence over a release error; null means neither failed.
        mCallback?.onStop(error ?: releaseError)
        // The worker stops after release and the callback, which lets quit's join return.
        mWorker?.quitSafely()
    }

    private fun prepare() {
        // Creating the muxer opens the destination file; the muxer is started later, in addTrack.
        mMuxer = MediaMuxer(mDstPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)

        val video = MediaCodec.createByCodecName(mVideo.codecName)
        mVideoEncoder = video
        video.configure(mVideo.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        // The input surface has to be created after configure and before start.
        mInputSurface = video.createInputSurface()
        video.start()
        // Frames from the virtual display now go straight into the encoder; with a null display
        // nothing is fed.
        mVirtualDisplay?.surface = mInputSurface

        // Without audio settings only video is set up.
        val audio = mAudio ?: return
        // Any channel count other than 2 records mono.
        val channelConfig = if (audio.channelCount == 2) AudioFormat.CHANNEL_IN_STEREO else AudioFormat.CHANNEL_IN_MONO
        val minBytes = AudioRecord.getMinBufferSize(audio.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT)
        // getMinBufferSize returns a negative error code for unsupported rate or channel settings.
        if (minBytes <= 0) throw IllegalStateException("bad audio parameters: $audio")
        // The AudioRecord buffer is twice the minimum, while each read asks for at most minBytes.
        val record = AudioRecord(
            MediaRecorder.AudioSource.MIC, audio.sampleRate, channelConfig,
            AudioFormat.ENCODING_PCM_16BIT, minBytes * 2
        )
        mAudioRecord = record
        // A record that failed to initialize is already stored, so release still frees it.
        if (record.state != AudioRecord.STATE_INITIALIZED) throw IllegalStateException("microphone is unavailable")
        mAudioReadSize = minBytes

        val encoder = MediaCodec.createByCodecName(audio.codecName)
        mAudioEncoder = encoder
        encoder.configure(audio.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        encoder.start()
        // The microphone starts last, after both encoders are running.
        record.startRecording()
    }

    /**
     * 麦克风读到的 PCM 送进音频编码器
     */
    private fun feedAudio() {
        val record = mAudioRecord ?: return
        val encoder = mAudioEncoder!!
        val audio = mAudio!!
        // Waits up to TIMEOUT_US for a free input buffer; if none is free, this pass skips audio.
        val index = encoder.dequeueInputBuffer(TIMEOUT_US)
        if (index < 0) return
        val buffer = encoder.getInputBuffer(index)!!
        buffer.clear()
        // The read is capped by both the buffer's free space and mAudioReadSize.
        val read = record.read(buffer, minOf(buffer.remaining(), mAudioReadSize))
        if (read < 0) throw IllegalStateException("microphone read error $read")
        // Timestamps start from the wall clock at the first read, then advance by sample count
        // rather than by read time.
        if (mAudioStartUs < 0) mAudioStartUs = System.nanoTime() / 1000
        // The stamp is computed before this read's frames are added, so it marks the buffer's
        // first frame. At 44100 Hz, after 44100 frames ptsUs is start + 1,000,000.
        val ptsUs = mAudioStartUs + mAudioSamples * 1_000_000L / audio.sampleRate
        // 16-bit PCM takes 2 bytes per channel per frame; a 4096-byte stereo read adds 4096 / (2 ×
        // 2) = 1024 frames.
        mAudioSamples += read / (2 * audio.channelCount)
        encoder.queueInputBuffer(index, 0, read, ptsUs, 0)
    }

    private fun drain(encoder: MediaCodec, isVideo: Boolean, timeoutUs: Long) {
        val info = MediaCodec.BufferInfo()
        // Returns when the encoder has no output ready or quit is set; other negative codes simply
        // loop again.
        while (!mQuit.get()) {
            val index = encoder.dequeueOutputBuffer(info, timeoutUs)
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // Each encoder reports its format before its first data, and addTrack registers
                // it.
                addTrack(isVideo, encoder.outputFormat)
            } else if (index >= 0) {
                val data = encoder.getOutputBuffer(index)!!
                if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                    // Codec-config buffers are dropped by zeroing their size, because the muxer
                    // takes those parameters from the output format.
                    info.size = 0 //编码参数已在输出格式里
                }
                if (info.size > 0) {
                    // position and limit frame exactly the encoded bytes, both for writeSample and
                    // for the copy.
                    data.position(info.offset)
                    data.limit(info.offset + info.size)
                    if (mMuxerStarted) {
                        writeSample(isVideo, data, info)
                    } else {
                        // The copy is needed because the encoder reuses this buffer after it is
                        // released below; the copy's info starts at offset 0.
                        val copy = ByteBuffer.allocate(info.size).put(data)
                        copy.flip()
                        val copyInfo = MediaCodec.BufferInfo()
                        copyInfo.set(0, info.size, info.presentationTimeUs, info.flags)
                        mPending.add(Pair(isVideo, Sample(copy, copyInfo)))
                    }
                }
                // Every dequeued buffer is handed back, including the config buffers that were
                // dropped.
                encoder.releaseOutputBuffer(index, false)
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                return
            }
        }
    }

    private fun addTrack(isVideo: Boolean, format: MediaFormat) {
        val muxer = mMuxer!!
        // A format change after start cannot be added to a running muxer, so recording is aborted.
        if (mMuxerStarted) throw IllegalStateException("output format changed twice")
        if (isVideo) mVideoTrack = muxer.addTrack(format) else mAudioTrack = muxer.addTrack(format)
        // Starts once video and, when audio is configured, audio both have tracks; a video format
        // that arrives first with audio set waits for the audio format.
        if (mVideoTrack >= 0 && (mAudio == null || mAudioTrack >= 0)) {
            muxer.start()
            mMuxerStarted = true
            mCallback?.onStart()
            // Held samples are written in arrival order, each also reporting onRecording.
            for (pending in mPending) {
                writeSample(pending.first, pending.second.data, pending.second.info)
            }
            mPending.clear()
        }
    }

    private fun writeSample(isVideo: Boolean, data: ByteBuffer, info: MediaCodec.BufferInfo) {
        // isVideo chooses the track; onRecording receives each sample's timestamp in microseconds.
        mMuxer!!.writeSampleData(if (isVideo) mVideoTrack else mAudioTrack, data, info)
        mCallback?.onRecording(info.presentationTimeUs)
    }

    private fun release(): Throwable? {
        var error: Throwable? = null
        // Each step is its own lambda so that one failing step does not skip the later ones. The
        // display surface is detached first. The microphone is stopped only while it is recording,
        // and the muxer only if it was started, since stopping an unstarted muxer throws.
        val steps = listOf<() -> Unit>(
            { mVirtualDisplay?.surface = null },
            { mAudioRecord?.let { if (it.recordingState == AudioRecord.RECORDSTATE_RECORDING) it.stop() } },
            { mAudioRecord?.release() },
            { mVideoEncoder?.stop() },
            { mVideoEncoder?.release() },
            { mAudioEncoder?.stop() },
            { mAudioEncoder?.release() },
            { mInputSurface?.release() },
            { if (mMuxerStarted) mMuxer?.stop() },
            { mMuxer?.release() }
        )
        for (step in steps) {
            try {
                step()
            } catch (e: Exception) {
                Log.w(TAG, "release", e)
                // Only the first failure is kept; later ones are only logged.
                if (error == null) error = e
            }
        }
        // Clearing the fields drops the references to the released objects.
        mAudioRecord = null
        mVideoEncoder = null
        mAudioEncoder = null
        mInputSurface = null
        mMuxer = null
        return error
    }

    companion object {
        private const val TAG = "ScreenRecorder"
        /**
         * 10 ms wait used for audio input and video output dequeues.
         */
        private const val TIMEOUT_US = 10_000L
        /**
         * Longest time quit blocks waiting for the worker to finish.
         */
        private const val STOP_TIMEOUT_MS = 3_000L
    }
}
