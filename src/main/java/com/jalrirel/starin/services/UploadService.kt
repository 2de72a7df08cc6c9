/*
 * Uploads one video file to the upload endpoint in the background. Callers use the companion's
 * upload, which puts the File into an Intent extra and starts the service. onHandleIntent reads
 * the File back and passes it to executeUpload. The server reply is parsed with Gson and its
 * result is shown as a toast, while errors are only logged.
 */
package com.jalrirel.starin.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.jalrirel.starin.bean.UploadVideoResponse
import com.jalrirel.starin.constant.ApiConfig
import com.jalrirel.starin.utils.OkHttpUtils
import com.jalrirel.starin.utils.toast
import com.wudao.supersend.utils.Logger
import java.io.File
import org.json.JSONObject

class UploadService : IntentService("UploadService") {

    companion object {
        fun upload(context: Context,file: File) {
            val intent = Intent(context, UploadService::class.java)
            intent.putExtra("file",file)
            context.startService(intent)
        }
    }


    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            return
        }
        // The extra key must match the "file" key written in upload.
        val file = intent.getSerializableExtra("file") as File
        executeUpload(file)
    }

    private fun executeUpload(file: File) {
        val map = JSONObject()

        Logger.d("test", "上传视频 json:${map}")
        OkHttpUtils.getInstance().uploadFile(ApiConfig.requestUploadVideo, null, file, object :
            OkHttpUtils.HttpCallBack {
            override fun onSuccess(data: JSONObject) {
                Logger.d("test", "处理视频 上传视频 data:${data}")
                val result = Gson().fromJson(data.toString(), UploadVideoResponse::class.java)
                toast(this@UploadService,result.result)

            }

            override fun onError(meg: String) {

                Logger.d("test", "上传视频 meg:${meg}")


            }
        })
    }
}
