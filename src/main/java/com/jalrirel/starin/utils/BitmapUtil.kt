package com.jalrirel.starin.utils

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import com.jalrirel.starin.base.BaseApplication
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 截图保存: Pictures/Screenshots 下的 PNG, 并通知相册扫描
 */
object BitmapUtil {
    fun saveBitmap(bitmap: Bitmap): File {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots")
        if (!dir.exists() && !dir.mkdirs()) {
            throw IllegalStateException("can't create $dir")
        }
        val name = "Screenshot_" + SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(Date()) + ".png"
        val file = File(dir, name)
        FileOutputStream(file).use { out ->
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw IllegalStateException("can't encode the screenshot")
            }
        }
        BaseApplication.mContext.sendBroadcast(
            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(file))
        )
        return file
    }
}
