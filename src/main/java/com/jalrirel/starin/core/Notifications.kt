/*
 * Posts and updates the ongoing recording notification, which shows the elapsed time and a stop
 * action that sends a broadcast limited to this package. recording can be called often with
 * elapsed milliseconds, because it rebuilds the notification only when the whole second changes.
 * clear resets that second and removes the notification, so the next recording starts again from
 * 00:00.
 */
package com.jalrirel.starin.core

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.jalrirel.starin.R
import java.util.Locale

/**
 * 录屏中的常驻通知: 显示已录时长, 带"停止"按钮
 */
class Notifications(private val context: Context) {
    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    @Volatile
    private var shownSecond = -1L

    fun recording(timeMs: Long) {
        val second = timeMs / 1000
        // Calls within the same second return early without reposting; for example 1200 ms and
        // 1900 ms both give second 1.
        if (second == shownSecond) return
        shownSecond = second
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "录屏", NotificationManager.IMPORTANCE_LOW)
            )
        }
        // FLAG_IMMUTABLE exists only from API 23, so older versions get no flags.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        val stop = PendingIntent.getBroadcast(
            context, 0,
            Intent(ACTION_STOP).setPackage(context.packageName), flags
        )
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.recording)
            .setContentTitle("正在录屏")
            .setContentText(String.format(Locale.US, "已录制 %02d:%02d", second / 60, second % 60))
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .addAction(R.drawable.recording_no, "停止", stop)
            .build()
        manager.notify(ID, notification)
    }

    fun clear() {
        shownSecond = -1L
        manager.cancel(ID)
    }

    companion object {
        private const val ID = 0x1fee
        private const val CHANNEL_ID = "Recording"
        private const val ACTION_STOP = "com.jalrirel.starin.action.STOP"
    }
}
