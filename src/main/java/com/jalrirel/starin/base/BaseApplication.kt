/*
 * Sets up process-wide state when the application starts. It stores the application context in the
 * companion for static access and loads a font from assets. It writes that font into Typeface's
 * static MONOSPACE field by reflection, then initializes MMKV and OkHttpFinal, which runs last
 * with a default configuration.
 */
package com.jalrirel.starin.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface

import cn.finalteam.okhttpfinal.OkHttpFinal
import cn.finalteam.okhttpfinal.OkHttpFinalConfiguration

import com.tencent.mmkv.MMKV

class BaseApplication : Application() {
    private var mApp: BaseApplication? = null
    private var sActivity: Activity? = null
    private var mActivityCount = 0

    private val appContext: Context?
        get() = mApp

    private val appResources: Resources
        get() {
            return mApp!!.resources
        }

    private val activity: Activity?
        get() = sActivity

    override fun onCreate() {
        super.onCreate()
        // Assigned first in onCreate, so code that reads the companion's mContext works once
        // onCreate has run.
        mContext = applicationContext
        replaceSystemDefaultFont(applicationContext, fontPathGlobal)
        MMKV.initialize(this)

        // The builder carries no custom settings, so OkHttpFinal starts with its library defaults.
        val builder = OkHttpFinalConfiguration.Builder()
        // 启动OKHttpFinal
        OkHttpFinal.getInstance().init(builder.build())


    }

    private fun replaceSystemDefaultFont(context: Context, fontPath: String) {
        val typeface = Typeface.createFromAsset(context.assets, fontPath)
        replaceTypefaceField("MONOSPACE", typeface)
    }

    // Swaps a static Typeface field via reflection so the app-wide font follows the asset
    private fun replaceTypefaceField(fieldName: String, value: Any) {
        try {
            val defaultField = Typeface::class.java.getDeclaredField(fieldName)
            defaultField.isAccessible = true
            // The receiver is null because the field is static.
            defaultField.set(null, value)
        } catch (e: Exception) {
            // Any reflection failure is logged and ignored, so startup continues with the stock
            // typeface.
            e.printStackTrace()
        }

    }

    companion object {

        private const val fontPathRegular = "fonts/PingFang-SC-Regular.otf"
        private const val fontPathGlobal = "fonts/PingFang-Medium.ttf"
        private const val fontPathMedium = "fonts/PingFang-Medium.ttf"
        private const val fontPathBold = "fonts/PingFang_Bold.ttf"
        /**
         * Inside the companion object, this is the companion itself, so the name resolves to
         * "Companion".
         */
        var TAG = this.javaClass.simpleName
        lateinit var mContext:Context
        lateinit var instance : Application
    }
}
