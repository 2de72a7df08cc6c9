/*
 * Download callback for one saved file: it reports start, failure and completion by toast and log.
 * On completion it inserts the decoded bitmap into MediaStore images and then broadcasts a
 * media-scanner request for the file's URI so it appears in media listings. Progress events go
 * only to the base class.
 */
package com.jalrirel.starin.ui.activity.home

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore

import cn.finalteam.okhttpfinal.FileDownloadCallback

import com.jalrirel.starin.utils.toast
import com.wudao.supersend.utils.Logger

import java.io.File

class Home3FragmentDownloadCallback(private val fragment: Home3Fragment, val saveFile: File) : FileDownloadCallback() {

    override fun onFailure() {
        super.onFailure()
        fragment.toast("下载失败")
        Logger.d("Download","下载失败")

    }

    override fun onDone() {
        super.onDone()
        fragment.toast("下载成功")
        Logger.d("Download","下载成功 ${saveFile.length()}")
        // Both the resolver and the broadcast go through fragment.context, which is null while the
        // fragment is detached. In that case the broadcast below is skipped by the safe call.
        MediaStore.Images.Media.insertImage(
            fragment.context?.contentResolver, BitmapFactory.decodeFile(saveFile.absolutePath),
            saveFile.name, null
        )
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(saveFile)
        fragment.context?.sendBroadcast(intent)
    }

    override fun onProgress(progress: Int, networkSpeed: Long) {
        super.onProgress(progress, networkSpeed)

    }

    override fun onStart() {
        super.onStart()
        Logger.d("Download","开始下载")

    }

}
