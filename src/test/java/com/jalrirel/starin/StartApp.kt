package com.jalrirel.starin

import android.app.Activity
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The app's start in its host here (README): launches the manifest's launcher activity against the backend
 * at -Dstarin.api, follows the screens the app opens, and reports the one it reaches.
 * Not part of the test run (surefire excludes it); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen: Activity? = null
        while (intent != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            screen = Robolectric.buildActivity(type, intent).setup().get()
            println("screen: ${type.simpleName}")
            intent = null
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                intent = shadowOf(app).nextStartedActivity ?: shadowOf(screen).nextStartedActivity
                if (intent != null || ShadowDialog.getLatestDialog()?.isShowing == true) break
                Thread.sleep(100)
            }
        }
        val dialog = ShadowDialog.getLatestDialog()
        println("reached: ${screen?.javaClass?.simpleName}" + if (dialog?.isShowing == true) " with a dialog open" else "")
    }
}
