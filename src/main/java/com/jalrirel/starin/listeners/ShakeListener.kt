/*
 * Detects shakes from accelerometer readings and calls the listener at most once per second. The
 * constructor registers with the sensor service when an accelerometer exists and unregisters when
 * the activity is destroyed, so callers only create it and set a listener. On a device without an
 * accelerometer nothing is registered and onShake never fires.
 */
package com.jalrirel.starin.listeners

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.SystemClock
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlin.math.sqrt

/**
 * 摇一摇: 加速度计两次读数之差超过阈值即为一次摇动, 宿主页面销毁时停止监听
 */
class ShakeListener(activity: ComponentActivity) : SensorEventListener {

    fun interface OnShakeListener {
        fun onShake()
    }

    private val sensorManager = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager?
    private var onShakeListener: OnShakeListener? = null
    private var hasLast = false
    private var lastX = 0f
    private var lastY = 0f
    private var lastZ = 0f
    /**
     * Starts one interval in the past so that the very first shake is not blocked by the spacing
     * check.
     */
    private var lastShakeTime = -SHAKE_INTERVAL_MS

    init {
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        if (sensor != null) {
            sensorManager!!.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) sensorManager.unregisterListener(this)
            })
        }
    }

    fun setOnShakeListener(listener: OnShakeListener) {
        onShakeListener = listener
    }

    override fun onSensorChanged(event: SensorEvent) {
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        // The first reading only sets the baseline.
        if (hasLast) {
            val dx = x - lastX
            val dy = y - lastY
            val dz = z - lastZ
            // The change is the length of the difference vector; for example dx 12, dy 9 and dz 0
            // give 15, which is not above 15, so no shake is reported.
            val change = sqrt(dx * dx + dy * dy + dz * dz)
            val now = SystemClock.elapsedRealtime()
            // A shake within 1000 ms of the last reported one is ignored.
            if (change > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL_MS) {
                lastShakeTime = now
                onShakeListener?.onShake()
            }
        }
        // The baseline moves on every reading, so change measures jumps between consecutive
        // events, not distance from rest.
        lastX = x
        lastY = y
        lastZ = z
        hasLast = true
    }

    /**
     * Accuracy changes are ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    companion object {
        //加速度变化阈值 (m/s²)
        private const val SHAKE_THRESHOLD = 15f
        //两次摇一摇的最短间隔
        private const val SHAKE_INTERVAL_MS = 1000L
    }
}
