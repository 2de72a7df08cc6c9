/*
 * Drives the record tab of HomeActivity through Robolectric shadows. open() sets up permissions,
 * the overlay right, an accelerometer and two cameras, and taps the first tool once so the
 * floating windows exist. Floating tool views live in their own windows, so floating() searches
 * every window known to WindowManagerGlobal, and click() falls back to it when the activity lacks
 * the id. Screen capture is granted by answering the activity's result request with FakeProjection
 * as the projection binder, and tilt() feeds accelerometer readings for shake-to-stop. The tests
 * cover each float opening and closing, the camera preview and its release, doodle paints,
 * recording with countdown and settings, upload and listing, screenshots, and a missing overlay
 * right.
 */
package com.jalrirel.starin.screens

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.projection.IMediaProjection
import android.media.projection.IMediaProjectionCallback
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalrirel.starin.R
import com.jalrirel.starin.TestBackend
import com.jalrirel.starin.services.UploadService
import com.jalrirel.starin.ui.activity.HomeActivity
import com.jalrirel.starin.ui.activity.home.Home1Fragment
import com.jalrirel.starin.ui.view.MiddleDoodleView
import com.jalrirel.starin.utils.BitmapUtil
import com.jalrirel.starin.utils.SaveUtil
import com.jalrirel.starin.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration

/** The record tab (HomeActivity's first tab): its floating tools, screen recording, screenshots. */
@RunWith(RobolectricTestRunner::class)
class RecordTabTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow of this manager registers the accelerometer and delivers the readings that tilt()
     * sends.
     */
    private val sensors = app.getSystemService(SensorManager::class.java)
    /**
     * Kept so tests can drive the lifecycle directly, as in pause().stop().destroy() and
     * pause().resume().
     */
    private lateinit var controller: ActivityController<HomeActivity>
    private lateinit var home: HomeActivity

    /** The system's side of a granted screen capture. */
    class FakeProjection : IMediaProjection.Stub() {
        /**
         * Set only by stop(); the screenshot test reads it to tell whether the capture was ended,
         * and when.
         */
        var stopped = false
        override fun start(callback: IMediaProjectionCallback?) {}
        override fun stop() { stopped = true }
        override fun canProjectAudio() = false
        override fun canProjectVideo() = true
        override fun canProjectSecureVideo() = false
        /**
         * Returns the flags unchanged, so any virtual display keeps the flags the app asked for.
         */
        override fun applyVirtualDisplayFlags(flags: Int) = flags
        override fun registerCallback(callback: IMediaProjectionCallback?) {}
        override fun unregisterCallback(callback: IMediaProjectionCallback?) {}
        override fun getLaunchCookie() = null
        override fun getTaskId() = -1
        override fun setLaunchCookie(cookie: android.app.ActivityOptions.LaunchCookie?) {}
        override fun setTaskId(id: Int) {}
        override fun isValid() = true
        override fun notifyVirtualDisplayCreated(id: Int) {}
    }

    /** A signed-in user on the record tab, every permission and device the tab asks for at hand. */
    private fun open(phone: String, overlay: Boolean = true, secondFacing: Int = Camera.CameraInfo.CAMERA_FACING_FRONT) {
        TestBackend.signIn(phone)
        // The overlay right is set per test; withoutOverlayPermissionTheToolSendsTheUserToGrantIt
        // passes false.
        ShadowSettings.setCanDrawOverlays(overlay)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Registers the accelerometer that tilt() later looks up with getDefaultSensor.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        // Camera 0 always faces back. Camera 1 faces front by default, or back in the test where
        // no front camera exists.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = secondFacing })
        controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        home = controller.get()
        click(R.id.functionLayout1) // the first tap on a tool builds the floating windows
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun click(id: Int) {
        (home.findViewById(id) ?: floating<View>(id)).performClick()
        // Moves the main looper on 50 ms, so short delayed work after the click runs before the
        // test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /**
     * Takes the last window that holds the id, which is the most recently added one in
     * windowViews; last() throws when no window has it.
     */
    private fun <T : View> floating(id: Int): T =
        WindowManagerGlobal.getInstance().windowViews.mapNotNull { it.findViewById<T>(id) }.last()

    /**
     * Reads the visibility of the root view of the window holding id, not the visibility of the
     * view itself.
     */
    private fun shown(id: Int) = floating<View>(id).rootView.visibility == View.VISIBLE

    private fun status() = home.findViewById<TextView>(R.id.ivRecordStatusText).text.toString()

    /** Grants the screen capture that the last startActivityForResult asked for. */
    private fun grantCapture(requestCode: Int): FakeProjection {
        // Reading nextStartedActivityForResult removes the request, so each call answers exactly
        // one request. Here code 1 marks a recording request and 22 a screenshot request.
        val request = shadowOf(home).nextStartedActivityForResult
        assertEquals(requestCode, request.requestCode)
        val projection = FakeProjection()
        // The binder goes under the framework's EXTRA_MEDIA_PROJECTION key, which is where
        // MediaProjectionManager looks for it in the result data.
        val data = Intent().putExtras(Bundle().apply {
            putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", projection)
        })
        // Delivers onActivityResult to the activity as if the capture prompt had returned OK with
        // this data.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, data)
        idle()
        return projection
    }

    /** The phone held with acceleration (x, x, g). */
    private fun tilt(x: Float) {
        // Sends one reading with timestamp 0 to every registered listener, then idles the looper
        // so the listener's effects show.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
            .setValues(floatArrayOf(x, x, 9.8f)).setTimestamp(0).build())
        idle()
    }

    @Test
    fun toolFloatsOpenAndCloseFromTheirButtons() {
        open("13800000401")
        // Because open() already built the floats, this click shows the small video float, and the
        // next one hides it.
        click(R.id.functionLayout1)
        assertTrue(shown(R.id.videoSmallLayout))
        click(R.id.functionLayout1)
        assertFalse(shown(R.id.videoSmallLayout))

        click(R.id.functionLayout2)
        assertTrue(shown(R.id.middleContainer))
        click(R.id.v2_cancel)
        assertFalse(shown(R.id.middleContainer))
        // Cancel also clears the selected state of the tool's button.
        assertFalse(home.findViewById<View>(R.id.functionLayout2).isSelected)

        click(R.id.functionLayout3)
        assertTrue(SaveUtil.camera)
        val preview = floating<SurfaceView>(R.id.cameraView)
        // Robolectric's fake holder makes no real surface, so surfaceCreated is called by hand to
        // start the preview.
        val holder = shadowOf(preview).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        // The record tab is the shell's first fragment, and its camera field holds the camera the
        // preview runs on.
        val camera = (home.supportFragmentManager.fragments[0] as Home1Fragment).camera!!
        assertTrue(shadowOf(camera).isPreviewing)
        assertEquals(holder, shadowOf(camera).previewDisplay)
        click(R.id.ivCancel)
        assertFalse(shown(R.id.cameraView))

        click(R.id.functionLayout4)
        assertTrue(SaveUtil.audio)
    }

    @Test
    fun withNoFrontCameraSwitchOpensTheBackOneAndLeavingReleasesItAndTheFloats() {
        open("13800000407", secondFacing = Camera.CameraInfo.CAMERA_FACING_BACK)
        val tab = home.supportFragmentManager.fragments[0] as Home1Fragment
        assertNull(tab.camera) // the front camera it starts with is not there
        click(R.id.ivSwitch)
        val camera = tab.camera!!
        assertTrue(shadowOf(camera).isPreviewing)
        // A full teardown must release the camera and remove the window that holds the camera
        // float.
        controller.pause().stop().destroy()
        idle()
        assertTrue(shadowOf(camera).isReleased)
        assertTrue(WindowManagerGlobal.getInstance().windowViews.none { it.findViewById<View>(R.id.cameraView) != null })
    }

    @Test
    fun penColourAndEraserChangeTheDoodle() {
        open("13800000402")
        click(R.id.functionLayout2)
        val doodle = floating<ViewGroup>(R.id.middleContainer).getChildAt(0) as MiddleDoodleView
        fun stroke() {
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP)) {
                // x is 20 plus 30 times the action constant: 20 for DOWN (0), 80 for MOVE (2) and
                // 50 for UP (1).
                doodle.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20f + action * 30, 40f, 0))
            }
        }
        click(R.id.v2_color)
        val colours = floating<RecyclerView>(R.id.rvColor)
        assertTrue(colours.isShown)
        // Picks the colour at adapter position 3; the paint checks below expect #FF0000.
        colours.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        stroke()
        // One stroke is drawn in each state: clear switches to the eraser, and paint switches back
        // to the pen.
        click(R.id.v2_clear)
        stroke()
        click(R.id.v2_paint)
        stroke()

        val canvas = Canvas(Bitmap.createBitmap(doodle.width, doodle.height, Bitmap.Config.ARGB_8888))
        doodle.draw(canvas)
        val drawn = shadowOf(canvas)
        // Three strokes give three recorded paints: the coloured pen with no transfer mode, the
        // eraser with one, then the pen again, still with the chosen colour.
        assertEquals(3, drawn.pathPaintHistoryCount)
        assertEquals(Color.parseColor("#FF0000"), drawn.getDrawnPathPaint(0).color)
        assertNull(drawn.getDrawnPathPaint(0).xfermode)
        assertNotNull(drawn.getDrawnPathPaint(1).xfermode)
        assertEquals(Color.parseColor("#FF0000"), drawn.getDrawnPathPaint(2).color)
        assertNull(drawn.getDrawnPathPaint(2).xfermode)
    }

    @Test
    fun shakeStopsTheRecordingWhenSetThenItIsUploadedAndListed() {
        // Audio is on and shake-stop is off before the tab is built; shake-stop is turned on
        // later, during the recording.
        SaveUtil.audio = true
        SaveUtil.shakeStop = false
        // Every audio read fills the buffer with byte 7, so the test can later check that the
        // saved file holds only that byte.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInDirectBuffer(buffer: ByteBuffer, sizeInBytes: Int, isBlocking: Boolean): Int {
                repeat(sizeInBytes) { buffer.put(7) }
                return sizeInBytes
            }
        })
        open("13800000403")
        click(R.id.startRecordLayout)
        grantCapture(1)
        assertEquals("开始录制", ShadowToast.getTextOfLatestToast())
        assertEquals("结束录屏", status())
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Screenshots")
        // Waits until the one file in Movies/Screenshots is larger than 4096 bytes, which shows
        // the recording is being written.
        waitUntil { dir.listFiles().orEmpty().singleOrNull()?.length() ?: 0 > 4096 }
        val file = dir.listFiles()!!.single()
        val shade = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The recording notification has exactly one action, and its pending intent carries the
        // STOP action.
        val stop = shade.allNotifications.single().actions.single().actionIntent
        assertEquals("com.jalrirel.starin.action.STOP", shadowOf(stop).savedIntent.action)

        // A reading of 0 sets the start point from which the next change is measured.
        tilt(0f)
        tilt(20f) // a shake, with the setting off
        assertEquals("结束录屏", status())
        SaveUtil.shakeStop = true
        // After the setting is turned on and two seconds pass, a change from 20 to 21 does not
        // stop the recording, but the drop from 21 to 0 does.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        tilt(21f) // too small a change
        assertEquals("结束录屏", status())
        tilt(0f)
        assertEquals("结束录制", ShadowToast.getTextOfLatestToast())
        assertEquals("开始录屏", status())
        waitUntil { shade.allNotifications.isEmpty() }
        // Once stopped, the notification is gone and the file holds only the audio source's bytes.
        val recorded = file.readBytes()
        assertTrue(recorded.isNotEmpty() && recorded.all { it == 7.toByte() })

        // Stopping the recording starts UploadService with the file as a Serializable extra, and
        // the test then runs that service itself.
        val upload = shadowOf(app).nextStartedService
        assertEquals(file, upload.getSerializableExtra("file"))
        Robolectric.buildService(UploadService::class.java, upload).create().startCommand(0, 1)
        waitUntil { ShadowToast.getTextOfLatestToast() == "上传成功" }
        // The shell is paused and resumed before the second tab is opened, where the uploaded file
        // must be listed.
        controller.pause().resume()
        (home.findViewById<RadioGroup>(R.id.tabs_rg).getChildAt(1) as RadioButton).performClick()
        val list = home.findViewById<RecyclerView>(R.id.home3_rv_record)
        waitUntil {
            // The list gets no real layout pass here, so each round measures and lays it out at
            // 1080x1920. It waits until the single row shows the file name without its extension.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.childCount == 1 &&
                list.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text == file.nameWithoutExtension
        }
    }

    @Test
    fun countdownDelaysTheStartAndTheSettingsShapeTheVideo() {
        // A 3 s countdown, plus video and orientation settings that the file name must reflect at
        // the end.
        SaveUtil.delayTime = 3
        SaveUtil.video = 3
        SaveUtil.orientation = 1
        open("13800000404")
        click(R.id.startRecordLayout)
        // Looper time when capture was asked for, so the countdown is measured from the request.
        val asked = SystemClock.uptimeMillis()
        grantCapture(1)
        assertTrue(shown(R.id.animLayout))
        assertNotNull(floating<ImageView>(R.id.ivAnim).drawable)
        // Steps 100 ms at a time until the status changes; with a 3 s delay, between 3000 and 3500
        // ms must have passed.
        waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); status() != "开始录屏" }
        assertEquals("结束录屏", status())
        val waited = SystemClock.uptimeMillis() - asked
        assertTrue("$waited ms", waited in 3000..3500)
        assertFalse(shown(R.id.animLayout))

        click(R.id.startRecordLayout)
        assertEquals("开始录屏", status())
        val file = shadowOf(app).nextStartedService.getSerializableExtra("file") as File
        // With video 3 and orientation 1, the file name ends in -1920x1080.
        assertTrue(file.name, file.name.endsWith("-1920x1080.mp4"))
    }

    @Test
    fun screenshotAsksForTheCaptureAndSavesAPng() {
        open("13800000405")
        click(R.id.screenShots_small)
        val projection = grantCapture(22)
        // With no delay, the capture is stopped within 200 ms of the grant.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(projection.stopped)
        SaveUtil.delayTime = 3 // the countdown setting delays the screenshot
        click(R.id.screenShots_small)
        val delayed = grantCapture(22)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // With a delay of 3, the capture is still open after 200 ms and is stopped only after 3
        // more seconds.
        assertFalse(delayed.stopped)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(delayed.stopped)
        click(R.id.startRecordLayout)
        grantCapture(1) // recording asks for a new capture, the screenshot's is stopped

        // saveBitmap is called directly. The file must sit in Pictures/Screenshots, start with the
        // PNG signature byte 0x89, and be sent to the media scanner with its path.
        val png = BitmapUtil.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        assertEquals(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots"),
            png.parentFile)
        assertEquals(0x89.toByte(), png.readBytes()[0])
        val scan = shadowOf(app).broadcastIntents.last()
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.action)
        assertEquals(png.path, scan.data!!.path)
    }

    @Test
    fun withoutOverlayPermissionTheToolSendsTheUserToGrantIt() {
        open("13800000406", overlay = false)
        // Without the overlay right, the first tool tap in open() starts the overlay-permission
        // settings screen.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(home).nextStartedActivity.action)
        // Only one window view exists, so no floating window was added beside it.
        assertEquals(1, WindowManagerGlobal.getInstance().windowViews.size)
    }
}
