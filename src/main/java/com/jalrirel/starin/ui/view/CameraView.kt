/*
 * Shows the preview of a given Camera on this SurfaceView. The preview starts in init if the
 * surface already exists, or later in surfaceCreated, so init can be called before or after the
 * surface appears. surfaceDestroyed only stops the preview, and this view never opens or releases
 * the Camera itself.
 */
package com.jalrirel.starin.ui.view

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * 摄像头预览: 把 init 传入的 Camera 画面显示在本 SurfaceView 上
 */
class CameraView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SurfaceView(context, attrs), SurfaceHolder.Callback {
    private var camera: Camera? = null

    init {
        holder.addCallback(this)
    }

    fun init(camera: Camera?) {
        this.camera = camera
        // isValid is true only while the surface exists. Otherwise surfaceCreated starts the
        // preview once the surface is ready.
        if (holder.surface?.isValid == true) {
            startPreview()
        }
    }

    private fun startPreview() {
        // A null camera, from init(null) or from a surface created before init, makes this a
        // no-op.
        val camera = camera ?: return
        try {
            camera.setPreviewDisplay(holder)
            camera.startPreview()
        } catch (e: Exception) {
            //摄像头已被释放或被占用
            Log.e("CameraView", "preview failed", e)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        startPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        try {
            camera?.stopPreview()
        } catch (e: Exception) {
            Log.e("CameraView", "stop preview failed", e)
        }
    }
}
