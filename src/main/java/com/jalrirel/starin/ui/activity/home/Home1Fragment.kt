/*
 * Runs the home screen of a screen recorder and the floating overlay windows it opens: a recording
 * toolbar and its bubble, a doodle pad and its bubble, a camera preview, and a full-screen
 * countdown. Recording flows executeCapturing → permission check → capture consent handled in
 * onActivityResult → optional countdown → startCapturing, which builds a ScreenRecorder on a
 * shared VirtualDisplay. A non-null mRecorder is the recording state: stopRecorder clears it after
 * the stop button, a shake broadcast, screen-off, projection stop or onDestroy, and
 * updateViewStatus redraws both home and bubble controls from it. Screenshots take a fresh
 * projection, grab one frame and then stop it.
 */
package com.jalrirel.starin.ui.activity.home

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.Point
import android.hardware.Camera
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.MediaCodecInfo
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.CountDownTimer
import android.os.Environment
import android.os.Handler
import android.os.StrictMode
import android.os.SystemClock
import android.os.Vibrator
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseApplication
import com.jalrirel.starin.base.BaseViewModelFragment
import com.jalrirel.starin.bean.UploadVideoResponse
import com.jalrirel.starin.constant.ApiConfig
import com.jalrirel.starin.core.AudioEncodeConfig
import com.jalrirel.starin.core.Notifications
import com.jalrirel.starin.core.ScreenRecorder
import com.jalrirel.starin.core.VideoEncodeConfig
import com.jalrirel.starin.listeners.ShakeListener
import com.jalrirel.starin.mvvm.view_model.TestViewModel
import com.jalrirel.starin.services.UploadService
import com.jalrirel.starin.ui.activity.HelpShowActivity
import com.jalrirel.starin.ui.activity.SettingActivity
import com.jalrirel.starin.ui.activity.VipActivity
import com.jalrirel.starin.ui.adapter.ColorAdapter
import com.jalrirel.starin.ui.adapter.ImageAdapter
import com.jalrirel.starin.ui.view.CameraView
import com.jalrirel.starin.ui.view.MiddleDoodleView
import com.jalrirel.starin.utils.BitmapUtil
import com.jalrirel.starin.utils.CountDownAnimUtil
import com.jalrirel.starin.utils.OkHttpUtils
import com.jalrirel.starin.utils.PermissionUtils
import com.jalrirel.starin.utils.SaveUtil
import com.jalrirel.starin.utils.toast
import com.jalrirel.starin.utils.WindowPermissionCheck
import com.wudao.supersend.top.click
import com.wudao.supersend.utils.Logger
import com.yanzhenjie.permission.AndPermission
import com.yhao.floatwindow.FloatWindow
import com.yhao.floatwindow.ViewStateListener
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.indicator.CircleIndicator

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

/**
 * Hosts layout_home_1 with a TestViewModel supplied through BaseViewModelFragment. Recorder,
 * projection, virtual display, camera and the six overlay windows all live in this one instance,
 * and onDestroy tears them down together.
 */
class Home1Fragment : BaseViewModelFragment<TestViewModel>() {
    override fun layoutId(): Int {
        return R.layout.layout_home_1
    }

    override fun providerVMClass(): Class<TestViewModel>? {
        return TestViewModel::class.java
    }

    override fun start() {
    }

    override fun initData() {
        // Prepares a countdown of 4000 ms that ticks every 1000 ms; nothing happens until start()
        // is called on it, and its onFinish begins capture through executeCapturing.
        time = TimeCount(4000, 1000)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun hasStoragePermissions(): Boolean {
        val pm = BaseApplication.mContext.packageManager
        return pm.checkPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    private val permissionArray = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO
    )

    /**
     * 需要请求的权限
     */
    private val mPermissionList = ArrayList<String>()

    private fun initPermission() {
        mPermissionList.clear()
        //判断哪些权限未授予
        for (i in 0 until permissionArray.size) {
            if (!PermissionUtils.checkPhonePermission(
                    requireActivity(),
                    permissionArray[i]
                )
            ) {
                mPermissionList.add(permissionArray[i])
            }
        }
        if (mPermissionList.size > 0) {//有权限没有通过，需要申请
            PermissionUtils.requestPermissions(requireActivity(), permissionArray, 666)
        }
    }

    /**
     * Assigned in initData; null until then.
     */
    private var time: TimeCount? = null

    /**
     * Creates the projection manager and Notifications before any capture path can run, because
     * requestMediaProjection, screenShots, onActivityResult and stopRecorder dereference them with
     * !!. Each feature button and the start button only call initFloat, and only after the overlay
     * permission check passes; initFloat then attaches the per-feature handlers to these same
     * views through executeClick.
     */
    override fun initView() {
        mMediaProjectionManager =
            BaseApplication.mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        mNotifications = Notifications(BaseApplication.mContext)
        initBanner()
        initShake()
        // Nine swatches, one per column of the nine-span grid; their order must match the
        // position-to-color mapping in initFunction2View's item listener.
        colorList.add(R.drawable.img_color_1)
        colorList.add(R.drawable.img_color_2)
        colorList.add(R.drawable.img_color_3)
        colorList.add(R.drawable.img_color_4)
        colorList.add(R.drawable.img_color_5)
        colorList.add(R.drawable.img_color_6)
        colorList.add(R.drawable.img_color_7)
        colorList.add(R.drawable.img_color_8)
        colorList.add(R.drawable.img_color_9)
        colorAdapter.setList(colorList)
        // Looked up on the host activity rather than on this fragment's view; updateViewStatus
        // marks it selected while a recorder exists.
        ivRecordStatus = requireActivity().findViewById<ImageView>(R.id.ivRecordStatus)
        view?.findViewById<ImageView>(R.id.home_service)?.click {
            startActivity(Intent(activity, VipActivity::class.java))
        }
        view?.findViewById<ImageView>(R.id.home_setting)?.click {
            startActivity(Intent(activity, SettingActivity::class.java))
        }
        view?.findViewById<LinearLayout>(R.id.functionLayout1)?.click {
            if (WindowPermissionCheck.checkPermission(activity)) {
                initFloat()
            }
        }
        view?.findViewById<LinearLayout>(R.id.functionLayout2)?.click {
            if (WindowPermissionCheck.checkPermission(activity)) {
                initFloat()
            }
        }
        view?.findViewById<LinearLayout>(R.id.functionLayout3)?.click {
            if (WindowPermissionCheck.checkPermission(activity)) {
                initFloat()
            }
        }
        view?.findViewById<LinearLayout>(R.id.functionLayout4)?.click {
            if (WindowPermissionCheck.checkPermission(activity)) {
                initFloat()
            }
        }
        view?.findViewById<LinearLayout>(R.id.startRecordLayout)?.click {
            if (WindowPermissionCheck.checkPermission(activity)) {
                initFloat()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun initScreen(isScreen: Boolean) {
    }

    /**
     * Builds every overlay window, then attaches the feature handlers, then arms the countdown
     * animation. The order matters: executeClick, initAnim and updateViewStatus read view1_small,
     * view3 and view4, which are lateinit and exist only after the init*View calls. Each call
     * inflates new views and builds windows under the same tags again. Any post to the "anim" bus
     * event re-runs initAnim.
     */
    private fun initFloat() {
        initFunction1View()
        initFunction2View()
        initFunction3View()
        initFunction4ViewAnim()
        executeClick()
        initAnim()
        LiveEventBus.get<Any>("anim").observe(this) {
            initAnim()
        }
    }

    /**
     * Hands the countdown image and layout in view4 to CountDownAnimUtil and registers what
     * happens when the animation finishes. executeCapturing and onActivityResult call
     * CountDownAnimUtil.clickAnimal() and show this window when SaveUtil.delayTime is not 0, so
     * this listener is where a delayed recording actually starts.
     */
    private fun initAnim() {
        Log.d("test", "重新初始化动画")
        val ivAnim = view4.findViewById<ImageView>(R.id.ivAnim)
        val animalLayout = view4.findViewById<RelativeLayout>(R.id.animLayout)
        CountDownAnimUtil
            .initAnimal(ivAnim, animalLayout)
            .setOnFinishListener(object : CountDownAnimUtil.OnFinishListener {
                override fun finish() {
                    Log.d("test", "动画结束,开始录屏")
                    showFunction4(false)
                    // Uses mMediaProjection as it is at finish time; if it is null by then,
                    // startCapturing returns without recording.
                    startCapturing(mMediaProjection)
                }
            })
    }

    /**
     * Each shake vibrates, toasts and broadcasts ACTION_STOP, but only while SaveUtil.shakeStop is
     * set. The broadcast reaches mStopActionReceiver only while it is registered, which
     * startRecorder does and stopRecorder undoes, so a shake outside a recording changes nothing
     * beyond the vibration and toast.
     */
    private fun initShake() {
        mVibrator = activity?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        ShakeListener(requireActivity())
            .setOnShakeListener {
                if (SaveUtil.shakeStop) {
                    if (mVibrator != null) {
                        // Pattern: wait 10 ms, then vibrate 1000 ms; repeat index -1 plays it
                        // once.
                        mVibrator!!.vibrate(longArrayOf(10, 1000), -1)
                    }
                    toast("摇一摇")
                    val intent =
                        Intent().setAction(ACTION_STOP)
                    BaseApplication.mContext.sendBroadcast(intent)
                }
            }
    }

    /**
     * Shows two banner pages with the same image and a circle indicator;
     * addBannerLifecycleObserver ties the banner to this fragment's lifecycle. Tapping any page
     * opens HelpShowActivity.
     */
    private fun initBanner() {
        val data: MutableList<Int> = ArrayList()
        data.add(R.drawable.img_material5)
        data.add(R.drawable.img_material5)
        view?.findViewById<Banner<Int, BannerAdapter<Int, ImageAdapter.ImageHolder>>>(R.id.mBanner)
            ?.apply {
                addBannerLifecycleObserver(this@Home1Fragment)
                setIndicator(CircleIndicator(context))
                //设置适配器
                setAdapter(ImageAdapter(data))
            }
        view?.findViewById<Banner<Int, BannerAdapter<Int, ImageAdapter.ImageHolder>>>(
            R.id.mBanner
        )?.setOnBannerListener { _, _ ->
            startActivity(Intent(activity, HelpShowActivity::class.java))
        }
    }

    /**
     * Nine columns, so the nine swatches in colorList fill a single row of rvColor.
     */
    private var gridLayoutManager: GridLayoutManager = GridLayoutManager(BaseApplication.mContext, 9)
    private val colorList: MutableList<Int> = ArrayList()
    private val colorAdapter = ColorAdapter()
    /**
     * Attaches the per-feature handlers on the home screen. Features 1 to 4 share one pattern:
     * when the overlay permission check passes, the layout's isSelected flips, the icon and text
     * color switch between the on and off drawables, and the matching overlay is shown or hidden.
     * isSelected on each layout is that feature's on/off state; features 3 and 4 also copy it into
     * SaveUtil.
     */
    private fun executeClick() {
        requireView().findViewById<LinearLayout>(R.id.functionLayout1).setOnClickListener {
            if (WindowPermissionCheck.checkPermission(requireActivity())) {
                requireView().findViewById<LinearLayout>(R.id.functionLayout1).apply {
                    isSelected = !requireView().findViewById<LinearLayout>(R.id.functionLayout1)
                        .isSelected
                }
                if (requireView().findViewById<LinearLayout>(R.id.functionLayout1).isSelected) {
                    requireView().findViewById<ImageView>(R.id.functionLayout1_img)
                        ?.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireActivity(),
                                R.drawable.suspension
                            )
                        )
                    requireView().findViewById<TextView>(R.id.functionLayout1_text)
                        .setTextColor(ContextCompat.getColor(requireActivity(), R.color.black))
                } else {
                    requireView().findViewById<ImageView>(R.id.functionLayout1_img)
                        ?.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireActivity(),
                                R.drawable.suspension_no
                            )
                        )
                    requireView().findViewById<TextView>(R.id.functionLayout1_text)
                        .setTextColor(ContextCompat.getColor(requireActivity(), R.color.home_text))
                }
                // Feature 1 shows or hides the collapsed recording bubble (functionView1_small),
                // not the larger recording window.
                showFunction1Small(requireView().findViewById<LinearLayout>(R.id.functionLayout1).isSelected)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.functionLayout2).setOnClickListener {
            if (WindowPermissionCheck.checkPermission(requireActivity())) {
                requireView().findViewById<LinearLayout>(R.id.functionLayout2).apply {
                    isSelected = !requireView().findViewById<LinearLayout>(R.id.functionLayout2)
                        .isSelected
                }
                if (requireView().findViewById<LinearLayout>(R.id.functionLayout2).isSelected) {
                    requireView().findViewById<ImageView>(R.id.functionLayout2_img)
                        ?.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireActivity(),
                                R.drawable.brush
                            )
                        )
                    requireView().findViewById<TextView>(R.id.functionLayout2_text)
                        .setTextColor(ContextCompat.getColor(requireActivity(), R.color.black))
                } else {
                    requireView().findViewById<ImageView>(R.id.functionLayout2_img)
                        ?.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireActivity(),
                                R.drawable.brush_no
                            )
                        )
                    requireView().findViewById<TextView>(R.id.functionLayout2_text)
                        .setTextColor(ContextCompat.getColor(requireActivity(), R.color.home_text))
                }
                // Feature 2 opens or hides the full-screen doodle window directly.
                showFunction2(requireView().findViewById<LinearLayout>(R.id.functionLayout2).isSelected)
            }
        }
        requireView().findViewById<LinearLayout>(R.id.functionLayout3).click {
            if (WindowPermissionCheck.checkPermission(requireActivity())) {
                requireView().findViewById<LinearLayout>(R.id.functionLayout3).apply {
                    isSelected = !requireView().findViewById<LinearLayout>(R.id.functionLayout3)
                        .isSelected
                }
                if (requireView().findViewById<LinearLayout>(R.id.functionLayout3).isSelected) {
                    requireView().findViewById<ImageView>(R.id.functionLayout3_img)
                        ?.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireActivity(),
                                R.drawable.camera
                            )
                        )
                    requireView().findViewById<TextView>(R.id.functionLayout3_text)
                        .setTextColor(ContextCompat.getColor(requireActivity(), R.color.black))
                } else {
                    requireView().findViewById<ImageView>(R.id.functionLayout3_img)
                        ?.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireActivity(),
                                R.drawable.camera_no
                            )
                        )
                    requireView().findViewById<TextView>(R.id.functionLayout3_text)
                        .setTextColor(ContextCompat.getColor(requireActivity(), R.color.home_text))
                }
                // SaveUtil.camera mirrors the new selection, so the functionLayout3 bus observer
                // below can restore the button and window from it.
                showFunction3(requireView().findViewById<LinearLayout>(R.id.functionLayout3).isSelected)
                SaveUtil.camera =
                    requireView().findViewById<LinearLayout>(R.id.functionLayout3).isSelected
                if (requireView().findViewById<LinearLayout>(R.id.functionLayout3).isSelected) {
                    // Turning the camera on asks for storage, audio and camera permissions. When
                    // granted and the window exists, the window is torn down and rebuilt: its
                    // position is saved, the camera is released, and createView3 runs 10 ms later
                    // at the saved spot with content visible, which opens the camera again now
                    // that permission is held.
                    AndPermission.with(requireActivity())
                        .runtime()
                        .permission(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.CAMERA
                        ).onGranted {
                            if (FloatWindow.get("functionView3") != null) {
                                val screenWidth =
                                    activity?.windowManager?.defaultDisplay?.width ?: 400
                                val screenHeight =
                                    activity?.windowManager?.defaultDisplay?.height ?: 600
                                Logger.d(
                                    "initFunction3View",
                                    "initFunction3View  widthScreen:$screenWidth   heightScreen:$screenHeight"
                                )
                                // Preview height keeps the screen's aspect ratio at width 400; a
                                // 1080×2340 screen gives 400 × 2340 / 1080 = 866 after truncation.
                                val height = (400 * (1.0 / screenWidth) * screenHeight).toInt()
                                FloatWindow.get("functionView3").hide()
                                view3.rootView.isVisible = false
                                // The device is released before the window goes away, so the
                                // createView3 posted below can open a camera again.
                                camera?.stopPreview()
                                camera?.release()
                                floatCameraX = FloatWindow.get("functionView3").x
                                floatCameraY = FloatWindow.get("functionView3").y
                                FloatWindow.destroy("functionView3")
                                Handler().postDelayed({
                                    createView3(400, height, true)
                                }, 10)
                            }
                        }
                        .onDenied {

                        }.start()
                }
            }
        }
        // Any post to this event re-syncs feature 3 from SaveUtil.camera: the button's selection
        // follows the flag and the camera window is shown or hidden to match.
        LiveEventBus.get("functionLayout3", String::class.java)
            .observe(this) { t: String? ->
                Log.d("LiveEventBus", "functionLayout3")
                requireView().findViewById<LinearLayout>(R.id.functionLayout3).apply {
                    isSelected = SaveUtil.camera
                }
                showFunction3(requireView().findViewById<LinearLayout>(R.id.functionLayout3).isSelected)
            }

        requireView().findViewById<LinearLayout>(R.id.functionLayout4).click {
            if (WindowPermissionCheck.checkPermission(requireActivity())) {
                requireView().findViewById<LinearLayout>(R.id.functionLayout4).apply {
                    isSelected = !requireView().findViewById<LinearLayout>(R.id.functionLayout4)
                        .isSelected
                }
                if (requireView().findViewById<LinearLayout>(R.id.functionLayout4).isSelected) {
                    requireView().findViewById<ImageView>(R.id.functionLayout4_img)
                        ?.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireActivity(),
                                R.drawable.recording
                            )
                        )
                    requireView().findViewById<TextView>(R.id.functionLayout4_text)
                        .setTextColor(ContextCompat.getColor(requireActivity(), R.color.black))
                } else {
                    requireView().findViewById<ImageView>(R.id.functionLayout4_img)
                        ?.setImageDrawable(
                            ContextCompat.getDrawable(
                                requireActivity(),
                                R.drawable.recording_no
                            )
                        )
                    requireView().findViewById<TextView>(R.id.functionLayout4_text)
                        .setTextColor(ContextCompat.getColor(requireActivity(), R.color.home_text))
                }
                // SaveUtil.audio drives both createAudioConfig (no audio track when false) and
                // hasPermissions (RECORD_AUDIO is only required when true).
                SaveUtil.audio =
                    requireView().findViewById<LinearLayout>(R.id.functionLayout4).isSelected
            }
        }


        // The same button starts and stops, since executeCapturing stops whenever a recorder
        // exists.
        requireView().findViewById<LinearLayout>(R.id.startRecordLayout).click {
            executeCapturing()
        }
    }

    private fun executeCountDown() {
        if (time != null) {
            time!!.start()
        }
    }

    /**
     * As in the other showFunction methods, the window itself is shown and isShow only toggles the
     * inflated content's visibility, so a feature that is off still has its window attached.
     */
    private fun showFunction4(isShow: Boolean) {
        if (FloatWindow.get("functionView4") != null) {
            FloatWindow.get("functionView4").show()
        }
        if (isShow) {
            view4.rootView.isVisible = true
        } else {
            view4.rootView.isVisible = false
        }
    }

    /**
     * 显示 浮窗
     */
    private fun showFunction3(isShow: Boolean) {
        // The null check covers the camera window, which is destroyed and rebuilt after a
        // permission grant, leaving a 10 ms gap with no window under this tag.
        if (FloatWindow.get("functionView3") != null) {
            FloatWindow.get("functionView3").show()
        }
        if (isShow) {
            view3.rootView.isVisible = true
        } else {
            view3.rootView.isVisible = false
        }
    }

    /**
     * 显示 浮窗
     */
    private fun showFunction2Small(isShow: Boolean) {
        // No null check here: the small and doodle windows are built in initFloat and destroyed
        // only in onDestroy.
        FloatWindow.get("functionView2_small").show()
        if (isShow) {
            view2_small.rootView.isVisible = true
        } else {
            view2_small.rootView.isVisible = false
        }
    }

    /**
     * 显示 浮窗
     */
    private fun showFunction2(isShow: Boolean) {
        FloatWindow.get("functionView2").show()
        if (isShow) {
            view2.rootView.isVisible = true
        } else {
            view2.rootView.isVisible = false
        }
    }

    /**
     * 显示 浮窗
     */
    private fun showFunction1Small(isShow: Boolean) {
        FloatWindow.get("functionView1_small").show()
        if (isShow) {
            view1_small.rootView.isVisible = true
        } else {
            view1_small.rootView.isVisible = false
        }
    }

    /**
     * 显示 浮窗
     */
    private fun showFunction1(isShow: Boolean) {
        FloatWindow.get("functionView1_recording").show()
        if (isShow) {
            view1.rootView.isVisible = true
        } else {
            view1.rootView.isVisible = false
        }
    }

    @SuppressLint("NewApi")
    private fun initFunction4ViewAnim() {
        // The 9999 fallback applies only when the fragment has no activity; normally the countdown
        // window spans the whole display.
        val screenWidth = activity?.windowManager?.defaultDisplay?.width ?: 9999
        val screenHeight = activity?.windowManager?.defaultDisplay?.height ?: 9999
        // 使用LayoutInfilater inflate一个布局
        view4 = LayoutInflater.from(requireContext())
            .inflate(R.layout.layout_function_view4_anim, null)
        // Content stays hidden until executeCapturing or onActivityResult shows it for a non-zero
        // SaveUtil.delayTime.
        view4.rootView.isVisible = false

        val builder = FloatWindow.with(BaseApplication.mContext)
        builder.setView(view4)
            //设置浮窗的宽度
            .setWidth(screenWidth)
            //设置浮窗的高度
            .setHeight(screenHeight)
            //设置浮窗的位置
            .setX(0, 0f)
            .setY(1, 0f)
            //设置浮窗是否能桌面显示
            .setDesktopShow(true)
            .setTag("functionView4")
            .build()
    }


    /**
     * Builds the full-screen doodle window and its collapsed bubble. A MiddleDoodleView fills
     * middleContainer, and three tool icons are mutually exclusive: paint draws, clear puts the
     * doodle view into delete mode through setDeletable(true), and color reveals the swatch grid.
     * v2_camera takes a screenshot and v2_cancel turns feature 2 off on the home screen as well.
     */
    @SuppressLint("NewApi")
    private fun initFunction2View() {
        val screenWidth = activity?.windowManager?.defaultDisplay?.width ?: 9999
        val screenHeight = activity?.windowManager?.defaultDisplay?.height ?: 9999
        // 使用LayoutInfilater inflate一个布局
        view2 = LayoutInflater.from(requireContext()).inflate(R.layout.layout_function_view2, null)
        val builder = FloatWindow.with(BaseApplication.mContext)
        builder.setView(view2)
            //设置浮窗的宽度
            .setWidth(screenWidth)
            //设置浮窗的高度
            .setHeight(screenHeight)
            //设置浮窗的位置
            .setX(0, 0f)
            .setY(1, 0f)
            //设置浮窗是否能桌面显示
            .setDesktopShow(true)
            .setTag("functionView2")
            .build()
        // Paint is the starting tool.
        view2.findViewById<ImageView>(R.id.v2_paint).isSelected = true

        var floatView = MiddleDoodleView(requireContext())
        view2.findViewById<FrameLayout>(R.id.middleContainer)
            .addView(floatView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view2.findViewById<RecyclerView>(R.id.rvColor).layoutManager = gridLayoutManager
        view2.findViewById<RecyclerView>(R.id.rvColor).adapter = colorAdapter
        // Position n picks the nth hex color below; positions outside 0 to 8 fall through the when
        // and change nothing.
        colorAdapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> {
                    floatView.setColorParse("#000000")
                }
                1 -> {
                    floatView.setColorParse("#FBFBFB")
                }
                2 -> {
                    floatView.setColorParse("#FF6D00")
                }
                3 -> {
                    floatView.setColorParse("#FF0000")
                }
                4 -> {
                    floatView.setColorParse("#FFFF00")
                }
                5 -> {
                    floatView.setColorParse("#99FF00")
                }
                6 -> {
                    floatView.setColorParse("#00A2FF")
                }
                7 -> {
                    floatView.setColorParse("#6500FF")
                }
                8 -> {
                    floatView.setColorParse("#FF0090")
                }
            }
        }
        // The window is attached and shown here while its content is hidden, so showFunction2
        // later only flips content visibility.
        FloatWindow.get("functionView2").show()
        view2.rootView.isVisible = false
        // Swatches start hidden until the color tool is chosen.
        view2.findViewById<RecyclerView>(R.id.rvColor).visibility = View.INVISIBLE
        view2.findViewById<ImageView>(R.id.v2_camera).click {
            screenShots()
        }
        view2.findViewById<ImageView>(R.id.v2_paint).click {
            view2.findViewById<ImageView>(R.id.v2_paint).isSelected = true
            view2.findViewById<ImageView>(R.id.v2_clear).isSelected = false
            view2.findViewById<ImageView>(R.id.v2_color).isSelected = false
            view2.findViewById<RecyclerView>(R.id.rvColor).isVisible = false
            floatView.setDeletable(false)
        }
        view2.findViewById<ImageView>(R.id.v2_clear).click {
            view2.findViewById<ImageView>(R.id.v2_paint).isSelected = false
            view2.findViewById<ImageView>(R.id.v2_clear).isSelected = true
            view2.findViewById<ImageView>(R.id.v2_color).isSelected = false
            view2.findViewById<RecyclerView>(R.id.rvColor).isVisible = false
            floatView.setDeletable(true)
        }
        view2.findViewById<ImageView>(R.id.v2_color).click {
            toast("颜色")
            view2.findViewById<ImageView>(R.id.v2_paint).isSelected = false
            view2.findViewById<ImageView>(R.id.v2_clear).isSelected = false
            view2.findViewById<ImageView>(R.id.v2_color).isSelected = true
            view2.findViewById<RecyclerView>(R.id.rvColor).isVisible = true
            floatView.setDeletable(false)
        }
        // Resets functionLayout2's selection, icon and text color on the home screen so the button
        // matches the window being closed.
        view2.findViewById<ImageView>(R.id.v2_cancel).click {
            requireView().findViewById<LinearLayout>(R.id.functionLayout2).apply {
                isSelected = false
            }
            requireView().findViewById<ImageView>(R.id.functionLayout2_img)
                ?.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.brush_no
                    )
                )
            requireView().findViewById<TextView>(R.id.functionLayout2_text)
                .setTextColor(ContextCompat.getColor(requireActivity(), R.color.home_text))
            showFunction2(false)
        }
        view2_small =
            LayoutInflater.from(requireContext()).inflate(R.layout.layout_function_view2_small, null)
        view2_small.rootView.isVisible = false
        val builder_small = FloatWindow.with(BaseApplication.mContext)
        // The bubble window takes its size from paintSmallLayout's layout params, which hold the
        // sizes set in XML because the view has not been measured yet. Positions are given as
        // screen fractions; this bubble sits at the left edge, half way down.
        builder_small
            //设置浮窗的宽度
            .setWidth(view2_small.findViewById<RelativeLayout>(R.id.paintSmallLayout).layoutParams.width)
            //设置浮窗的高度
            .setHeight(view2_small.findViewById<RelativeLayout>(R.id.paintSmallLayout).layoutParams.height)
            .setView(view2_small)
            //设置浮窗的位置
            .setX(0, 0f)
            .setY(1, 0.5f)
            //设置浮窗是否能桌面显示
            .setDesktopShow(true)
            .setTag("functionView2_small")
            .build()
        // Expands from the bubble to the full doodle window.
        view2_small.findViewById<ImageView>(R.id.paintSmall).click {
            showFunction2Small(false)
            showFunction2(true)
        }
    }

    /**
     * Builds the recording toolbar window (view1) and its collapsed bubble (view1_small), both
     * with hidden content. Start and end buttons on either route through executeCapturing, which
     * decides by whether a recorder exists; screenshot buttons call screenShots. The toolbar's
     * cancel icon collapses it to the bubble, and the bubble's home button hides the bubble and
     * flips functionLayout1 on the home screen.
     */
    private fun initFunction1View() {
        Log.d("test", "初始化方法被调用initFunction1View ")
        // 使用LayoutInfilater inflate一个布局
        view1 =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.layout_function_view1_recording, null)
        view1.rootView.isVisible = false
        view1.findViewById<RelativeLayout>(R.id.endRecord).click {
            executeCapturing()
        }
        view1.findViewById<RelativeLayout>(R.id.stopRecord).click {
        }
        view1.findViewById<RelativeLayout>(R.id.screenShots).click {
            screenShots()
        }
        view1.findViewById<ImageView>(R.id.ivCancelVideo).click {
            showFunction1Small(true)
            showFunction1(false)
        }
        val builder = FloatWindow.with(BaseApplication.mContext)
        builder.setView(view1)
            //设置浮窗的宽度
            .setWidth(view1.findViewById<LinearLayout>(R.id.rootLayout_r).layoutParams.width)
            //设置浮窗的高度
            .setHeight(view1.findViewById<LinearLayout>(R.id.rootLayout_r).layoutParams.height)
            //设置浮窗的位置
            .setX(0, 0.3f)
            .setY(1, 0.8f)
            .setTag("functionView1_recording")
            //设置浮窗是否能桌面显示
            .setDesktopShow(true)
            .setViewStateListener(object : ViewStateListener {
                override fun onPositionUpdate(x: Int, y: Int) {

                }

                override fun onShow() {

                }

                override fun onHide() {

                }

                override fun onDismiss() {

                }

                override fun onMoveAnimStart() {

                }

                override fun onMoveAnimEnd() {

                }

                override fun onBackToDesktop() {

                }

            })
            .build()
        view1_small =
            LayoutInflater.from(requireContext()).inflate(R.layout.layout_function_view1_small, null)
        view1_small.rootView.isVisible = false
        val builder_small = FloatWindow.with(BaseApplication.mContext)
        builder_small
            //设置浮窗的宽度
            .setWidth(view1_small.findViewById<RelativeLayout>(R.id.videoSmallLayout).layoutParams.width)
            //设置浮窗的高度
            .setHeight(view1_small.findViewById<RelativeLayout>(R.id.videoSmallLayout).layoutParams.height)
            .setView(view1_small)
            //设置浮窗的位置
            .setX(0, 0.8f)
            .setY(1, 0.5f)
            //设置浮窗是否能桌面显示
            .setDesktopShow(true)
            .setTag("functionView1_small")
            .build()
        view1_small.findViewById<ImageView>(R.id.startRecord_small).click {
            executeCapturing()
        }
        view1_small.findViewById<ImageView>(R.id.endRecord_small).click {
            executeCapturing()
        }
        view1_small.findViewById<ImageView>(R.id.screenShots_small).click {
            screenShots()
        }
        // Hides the bubble, then flips functionLayout1 with its icon and text color; the bubble is
        // not shown again here whichever way the flag lands.
        view1_small.findViewById<ImageView>(R.id.startRecord_home).click {
            showFunction1Small(false)
            requireView().findViewById<LinearLayout>(R.id.functionLayout1).apply {
                isSelected = !requireView().findViewById<LinearLayout>(R.id.functionLayout1)
                    .isSelected
            }
            if (requireView().findViewById<LinearLayout>(R.id.functionLayout1).isSelected) {
                requireView().findViewById<ImageView>(R.id.functionLayout1_img)
                    ?.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireActivity(),
                            R.drawable.suspension
                        )
                    )
                requireView().findViewById<TextView>(R.id.functionLayout1_text)
                    .setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
            } else {
                requireView().findViewById<ImageView>(R.id.functionLayout1_img)
                    ?.setImageDrawable(
                        ContextCompat.getDrawable(
                            requireActivity(),
                            R.drawable.suspension_no
                        )
                    )
                requireView().findViewById<TextView>(R.id.functionLayout1_text)
                    .setTextColor(ContextCompat.getColor(requireActivity(), R.color.home_text))
            }
        }

        // isTool is captured by the listener, so each build of the bubble starts with the tool
        // strip treated as hidden; each tap toggles video_tool between shown and hidden.
        var isTool = false
        view1_small.findViewById<View>(R.id.clickView).setOnClickListener {
            Log.d(TAG, "initFunction1View: +++++++++++$isTool")
            if (isTool) {
                view1_small.findViewById<LinearLayout>(R.id.video_tool).isVisible = false
                isTool = false
            } else {
                view1_small.findViewById<LinearLayout>(R.id.video_tool).isVisible = true
                isTool = true
            }
        }
    }

    /**
     * Decides by state in this order: an existing recorder is stopped; missing permissions are
     * requested; a missing projection triggers the consent screen; otherwise recording starts now,
     * or after the countdown when SaveUtil.delayTime is not 0. For example, with consent already
     * held and delayTime 3, a tap shows the countdown window and recording begins from initAnim's
     * finish listener. updateViewStatus runs on every branch.
     */
    private fun executeCapturing() {
        Log.d(TAG, "executeCapturing: +++++++++++++++$mRecorder")
        if (mRecorder != null){
            stopRecordingAndOpenFile(BaseApplication.mContext)
        }else if (!hasPermissions()) {
            requestPermissions()
        } else {
            if (mMediaProjection == null) {
                requestMediaProjection()
            } else {
                Logger.d("test", "开始录屏  ${SaveUtil.delayTime}")
                if (SaveUtil.delayTime == 0) {
                    startCapturing(mMediaProjection)
                } else {
                    CountDownAnimUtil.clickAnimal()
                    showFunction4(true)
                }
            }
        }
        updateViewStatus()
    }

    //摇一摇
    private var mVibrator: Vibrator? = null

    /**
     * Type flags compared by openCamera and changeCamera; they are not Camera API facing values.
     */
    private val FRONT = 1 //前置摄像头标记

    private val BACK = 2 //后置摄像头标记

    private var currentCameraType = FRONT //当前打开的摄像头标记

    /**
     * Hardware index chosen by openCamera; -1 when no camera of the requested facing exists.
     */
    private var currentCameraId = 0 //当前打开的摄像头 id

    /**
     * Device behind the floating preview; code that replaces it stops and releases the old one
     * first.
     */
    var camera: Camera? = null
    private var myCamera: Camera? = null

    /**
     * Last position of the camera window, saved before it is destroyed and used by createView3 to
     * rebuild it in place; 0,0 until then.
     */
    var floatCameraX: Int = 0
    var floatCameraY: Int = 0

    /**
     * Sizes the camera preview to width 400 with the screen's aspect ratio and builds the camera
     * window with hidden content. When the fragment has no activity the 400×600 fallback gives 400
     * × 600 / 400 = 600.
     */
    @SuppressLint("ClickableViewAccessibility")

    private fun initFunction3View() {
        val screenWidth = activity?.windowManager?.defaultDisplay?.width ?: 400
        val screenHeight = activity?.windowManager?.defaultDisplay?.height ?: 600
        Logger.d(
            "initFunction3View",
            "initFunction3View  widthScreen:$screenWidth   heightScreen:$screenHeight"
        )
        val height = (400 * (1.0 / screenWidth) * screenHeight).toInt()
        Logger.d("initFunction3View", "initFunction3View  width:400   height:$height")

        createView3(400, height, false)
    }

    /**
     * Inflates the camera window at the saved position with a fixed 450×750 window size; width and
     * height only set the base size used by the drag-resize handle. isCra decides whether the
     * content starts visible. The camera count decides whether the switch icon appears, then the
     * current camera type is opened, oriented and handed to CameraView. An exception while
     * opening, for example without CAMERA permission, is only logged and toasted.
     */
    private fun createView3(width: Int, height: Int, isCra: Boolean) {
        // 使用LayoutInfilater inflate一个布局
        view3 = LayoutInflater.from(requireContext()).inflate(R.layout.layout_function_view3, null)

        val builder = FloatWindow.with(BaseApplication.mContext)
        builder.setView(view3)
            //设置浮窗的宽度
            .setWidth(450)
            //设置浮窗的高度
            .setHeight(750)
            //设置浮窗的位置
            .setX(floatCameraX)
            .setY(floatCameraY)
            //设置浮窗是否能桌面显示
            .setDesktopShow(true)
            .setTag("functionView3")
            .build()
        showFunction3(isCra)
        // Closing from inside the window also puts feature 3's home button into its off state.
        view3.findViewById<ImageView>(R.id.ivCancel).click {
            showFunction3(false)
            requireView().findViewById<LinearLayout>(R.id.functionLayout3).apply {
                isSelected = false
            }
            requireView().findViewById<ImageView>(R.id.functionLayout3_img)
                ?.setImageDrawable(
                    ContextCompat.getDrawable(
                        requireActivity(),
                        R.drawable.camera_no
                    )
                )
            requireView().findViewById<TextView>(R.id.functionLayout3_text)
                .setTextColor(ContextCompat.getColor(requireActivity(), R.color.home_text))
        }

        changeCameraSize(width, height)

        // Only the switch icon's visibility depends on this count.
        cameranum = Camera.getNumberOfCameras()

        if (cameranum > 1) {
            view3.findViewById<ImageView>(R.id.ivSwitch).visibility = View.VISIBLE
        } else {
            view3.findViewById<ImageView>(R.id.ivSwitch).visibility = View.GONE
        }
        try {
            camera = openCamera(currentCameraType) //打开当前类型的摄像头
            setCameraDisplayOrientation(activity, currentCameraId, camera)
            view3.findViewById<CameraView>(R.id.cameraView).init(camera) //开始预览
        } catch (e: Exception) {
            e.printStackTrace()
            toast("摄像头打开失败")
        }

        /**
         * 切换摄像头画面
         */
        view3.findViewById<ImageView>(R.id.ivSwitch).click { changeCamera() }
    }

    private var cameranum = 1

    private fun isFunctionLayout3(sta: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.functionLayout3).isSelected = sta
        if (requireView().findViewById<LinearLayout>(R.id.functionLayout3).isSelected) {
            Glide.with(requireActivity()).load(R.drawable.camera_no)
                .into(requireView().findViewById<ImageView>(R.id.functionLayout3_img))
            requireView().findViewById<TextView>(R.id.functionLayout3_text)
                .setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
        } else {
            Glide.with(requireActivity()).load(R.drawable.camera)
                .into(requireView().findViewById<ImageView>(R.id.functionLayout3_img))
            requireView().findViewById<TextView>(R.id.functionLayout3_text)
                .setTextColor(ContextCompat.getColor(requireActivity(), R.color.home_text))
        }
    }

    /**
     * 切换摄像头
     */
    private fun changeCamera() {
        // Swaps between front and back facing. The current device is stopped and released before
        // the other is opened, since a camera must be released before it can be opened again.
        // openCamera updates currentCameraId first, so the orientation is computed for the new
        // device. With no camera of the other facing, openCamera returns null and the preview
        // calls are skipped by ?..
        camera?.stopPreview()
        camera?.release()
        if (currentCameraType == FRONT) {
            camera = openCamera(BACK)
        } else if (currentCameraType == BACK) {
            camera = openCamera(FRONT)
        }

        //按打开的摄像头纠正方向
        setCameraDisplayOrientation(activity, currentCameraId, camera)
        camera?.setPreviewDisplay(view3.findViewById<CameraView>(R.id.cameraView).holder)
        camera?.startPreview()
    }

    /**
     * 根据传进来的FRONT变量来设置打开哪个摄像头
     *
     * @param type
     * @return
     */
    private fun openCamera(type: Int): Camera? {
        // Scans every camera and keeps the last index seen for each facing, then opens the one
        // matching type. currentCameraType and currentCameraId are updated even when no camera of
        // that facing exists (id -1), and null is returned then. Example: camera 0 faces back and
        // camera 1 faces front; type FRONT gives frontIndex 1 and opens camera 1.
        var frontIndex = -1
        var backIndex = -1
        val cameraCount = Camera.getNumberOfCameras()
        val info = Camera.CameraInfo()
        if (cameraCount > 0) {
            var cameraIndex = 0
            do {
                Camera.getCameraInfo(cameraIndex, info)
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontIndex = cameraIndex
                } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    backIndex = cameraIndex
                }
                ++cameraIndex
            } while (cameraIndex < cameraCount)
        }
        currentCameraType = type
        currentCameraId = if (type == FRONT) frontIndex else backIndex
        if (type == FRONT && frontIndex != -1) {
            return Camera.open(frontIndex)
        } else if (type == BACK && backIndex != -1) {
            return Camera.open(backIndex)
        }
        return null
    }

    /**
     * Turns drags on the ivSize handle into a new CameraView size: the finger's offset from where
     * it went down is added to the base width and height. Every drag starts again from that base,
     * not from the last size shown. Example: base 400×866 and a drag 50 px right and 30 px down
     * give 450×896; dragging left or up shrinks the preview.
     */
    private fun changeCameraSize(width: Int, height: Int) {
        var lastX = 0f
        var lastY = 0f
        var originalPointX = 0f
        var originalPointY = 0f
        // 拖动缩放摄像头预览
        view3.findViewById<ImageView>(R.id.ivSize)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            originalPointX = event.rawX
                            originalPointY = event.rawY
                        }
                        MotionEvent.ACTION_MOVE -> {
                            lastX = event.rawX - originalPointX
                            lastY = event.rawY - originalPointY
                            val cameraView = view3.findViewById<CameraView>(R.id.cameraView)
                            val params = cameraView.layoutParams
                            params.width = (width + lastX).toInt()
                            params.height = (height + lastY).toInt()
                            cameraView.layoutParams = params
                        }
                    }
                    // Returning true keeps this gesture's MOVE events coming to the handle.
                    return true
                }
            })
    }

    /**
     * These window views are assigned only by initFloat's init*View calls; touching one before
     * then throws UninitializedPropertyAccessException.
     */
    private lateinit var view1: View    //视频浮窗
    private lateinit var view1_small: View    //视频浮窗
    private lateinit var view2: View    //画图浮窗
    private lateinit var view2_small: View    //画图浮窗
    /**
     * Replaced each time createView3 runs.
     */
    lateinit var view3: View    //摄像头浮窗
    private lateinit var view4: View    //倒计时动画浮窗

    /**
     * Set by startCapturing and set back to null only in stopRecorder; executeCapturing,
     * updateViewStatus, startRecorder and mProjectionCallback all branch on whether it is null.
     */
    private var mRecorder: ScreenRecorder? = null
    private var mMediaProjectionManager //录屏
            : MediaProjectionManager? = null
    /**
     * Projection shared by recording and screenshots. screenShotsResult stops its projection and
     * sets this to null, so the next recording asks for consent again.
     */
    private var mMediaProjection: MediaProjection? = null
    /**
     * Created once by getOrCreateVirtualDisplay and reused across recordings, resized when the
     * requested size changes; released in onDestroy.
     */
    private var mVirtualDisplay: VirtualDisplay? = null
    private var mNotifications //状态
            : Notifications? = null
    /**
     * Latest frame from the screenshot ImageReader; closed in screenShotsResult's finally block.
     */
    private  var image: Image? = null
    private lateinit var ivRecordStatus //录屏界面状态显示
            : ImageView
    /**
     * Request codes for the consent intent: REQUEST_MEDIA_PROJECTION leads to recording,
     * EVENT_SCREENSHOT to a single capture.
     */
    private val REQUEST_MEDIA_PROJECTION = 1
    private val REQUEST_PERMISSIONS = 2
    /**
     * Broadcast by the shake listener and filtered by mStopActionReceiver.
     */
    private val ACTION_STOP = "com.jalrirel.starin.action.STOP"
    private val EVENT_SCREENSHOT = 22

    /**
     * 动作"停止录屏操作"消息接收器
     */
    private val mStopActionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Ends the recording and hands the file to upload when ACTION_STOP arrives; registered in
        // startRecorder and unregistered in stopRecorder.
        override fun onReceive(context: Context, intent: Intent) {
            Log.d("test", "接受广播，停止录制")
            if (ACTION_STOP == intent.action) {
                stopRecordingAndOpenFile(context)
            }
        }
    }

    /**
     * 锁屏+黑屏广播
     */
    private val mLockScreenReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Screen-off ends the recording unless SaveUtil.lockContinue is set.
        override fun onReceive(context: Context, intent: Intent) {
            Log.d("test", "接受广播，锁屏1")
            if (Intent.ACTION_SCREEN_OFF == intent.action) {
                Log.d("test", "接受广播，锁屏2")
                if (!SaveUtil.lockContinue) {
                    stopRecordingAndOpenFile(context)
                }
            }
        }
    }

    /**
     * 开始录屏所要执行方法
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun startCapturing(mediaProjection: MediaProjection?) {
        // A null projection means no consent is held, so nothing happens. Otherwise the encoder
        // configs are built (audio is null when the audio toggle is off), the output folder is
        // ensured, and a recorder is created and started only if permissions still hold.
        if (mediaProjection == null) {
            return
        }
        toast("开始录制")
        val videoConfig = createVideoConfig()
        val audioConfig = createAudioConfig()
        if (videoConfig == null) {
            val tips = getString(R.string.create_screenRecorder_failure)
            toast(tips)
            return
        }
        val dir = savingDir
        // Gives up when the folder neither exists nor can be created.
        if (!dir.exists() && !dir.mkdirs()) {
            cancelRecorder()
            return
        }
        val format = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US)
        // Produces names like Screenshots-<yyyyMMdd-HHmmss>-720x1280.mp4 for a 1280×720 setting in
        // portrait; Locale.US keeps the digits ASCII.
        val file = File(dir, "Screenshots-" + format.format(Date())
                + "-" + videoConfig.width + "x" + videoConfig.height
                + ".mp4")
        Log.d("@@", "Create recorder with :$videoConfig \n $audioConfig\n $file")
        mRecorder = newRecorder(mediaProjection, videoConfig, audioConfig, file)
        Log.d(TAG, "startCapturing: ++++++++++++"+hasPermissions())
        // Permissions are checked again after the consent screen or countdown; on failure
        // cancelRecorder toasts and stops the recorder just built.
        if (hasPermissions()) {
            startRecorder()
        } else {
            cancelRecorder()
        }
        updateViewStatus()
    }

    /**
     * Builds a ScreenRecorder writing to output on the shared virtual display. When it stops,
     * stopRecorder is run on the UI thread; a failed recording deletes the partial file, and a
     * clean one is sent to the media scanner so it is indexed. onRecording treats the first
     * frame's timestamp as zero: a start of 5,000,000 µs and a frame at 7,500,000 µs give 2,500 ms
     * in the notification.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun newRecorder(mediaProjection: MediaProjection, video: VideoEncodeConfig, audio: AudioEncodeConfig?, output: File): ScreenRecorder {
        val virtualDisplay = getOrCreateVirtualDisplay(mediaProjection, video)
        val r = ScreenRecorder(video, audio, virtualDisplay, output.absolutePath)
        r.setCallback(object : ScreenRecorder.Callback {
            var startTime: Long = 0
            override fun onStop(error: Throwable?) {
                // runOnUiThread is skipped when the fragment has no activity, so stopRecorder does
                // not run from this callback then.
                activity?.runOnUiThread(Runnable { stopRecorder() })
                if (error != null) {
                    toast("Recorder error ! See logcat for more details")
                    error.printStackTrace()
                    output.delete()
                } else {
                    val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                            .addCategory(Intent.CATEGORY_DEFAULT)
                            .setData(Uri.fromFile(output))
                    context?.sendBroadcast(intent)
                }
            }

            override fun onStart() {
                // The notification starts at 0 before any frame time is known.
                mNotifications?.recording(0)
            }

            override fun onRecording(presentationTimeUs: Long) {
                // The first frame fixes the start; later frames report elapsed milliseconds
                // relative to it.
                if (startTime <= 0) {
                    startTime = presentationTimeUs
                }
                val time = (presentationTimeUs - startTime) / 1000
                mNotifications?.recording(time)
            }
        })
        return r
    }

    /**
     * Creates the display with no surface and dpi 1 on first use. Later calls reuse it and resize
     * only when the size differs; an existing 1280×720 display with a 720×1280 config is resized
     * to 720×1280.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun getOrCreateVirtualDisplay(mediaProjection: MediaProjection, config: VideoEncodeConfig): VirtualDisplay? {
        if (mVirtualDisplay == null) {
            mVirtualDisplay = mediaProjection.createVirtualDisplay("ScreenRecorder-display0",
                    config.width, config.height, 1 /*dpi*/,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    null /*surface*/, null, null)
        } else {
            // resize if size not matched
            val size = Point()
            mVirtualDisplay?.display?.getSize(size)
            if (size.x != config.width || size.y != config.height) {
                mVirtualDisplay?.resize(config.width, config.height, 1)
            }
        }
        return mVirtualDisplay
    }

    /**
     * 获取文件存放位置
     */
    private val savingDir: File
        /**
         * Public Movies/Screenshots folder; startCapturing creates it when missing.
         */
        private get() {
            return File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                    "Screenshots")
        }

    /**
     * 授权录屏
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun requestMediaProjection() {
        // Launches the system screen-capture consent screen through the activity under
        // REQUEST_MEDIA_PROJECTION; onActivityResult keeps the granted projection and starts
        // recording or the countdown.
        Log.d("test", "调用方法 requestMediaProjection")
        val intent = mMediaProjectionManager!!.createScreenCaptureIntent()
        activity?.startActivityForResult(intent, REQUEST_MEDIA_PROJECTION)
    }

    /**
     * 截图
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun screenShots() {
        // Asks for a fresh projection each time under EVENT_SCREENSHOT, even when one is already
        // held; screenShotsResult stops that projection when it is done.
        Log.d("test", "调用方法 screenShots")
        if (hasPermissions()) {
            val intent = mMediaProjectionManager!!.createScreenCaptureIntent()
            activity?.startActivityForResult(intent, EVENT_SCREENSHOT)
        } else {
            requestPermissions()
        }
    }

    /**
     * 配置适配编码器
     *
     * @return
     */
    private fun createAudioConfig(): AudioEncodeConfig? {
        // Returns null, meaning record without sound, when the audio toggle is off; otherwise AAC
        // in the audio/mp4a-latm MIME with the fixed values below: 80 kbps, 44.1 kHz, one channel,
        // Main profile.
        val audio = SaveUtil.audio
        Log.d("test", "配置 audio$audio")
        if (!audio) return null
        val codec = selectedAudioCodec
                ?: return null
        val bitrate = selectedAudioBitrate
        val sampleRate = selectedAudioSampleRate
        val channelCount = selectedAudioChannelCount
        val profile = selectedAudioProfile
        return AudioEncodeConfig(codec, "audio/mp4a-latm", bitrate, sampleRate, channelCount, profile)
    }

    /**
     * Fixed values; no setting changes them.
     */
    private val selectedAudioBitrate: Int
        private get() = 80000

    private val selectedAudioSampleRate //播放设备采样频率
            : Int
        private get() = 44100

    private val selectedAudioChannelCount //播放通道
            : Int
        private get() = 1

    private val selectedAudioProfile //取音频编码复杂度
            : Int
        private get() = MediaCodecInfo.CodecProfileLevel.AACObjectMain

    /**
     * 根据选择的配置和屏幕分辨率进行适配,获取视频编码
     * @return
     */

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun createVideoConfig(): VideoEncodeConfig? {
        // Combines fixed H.264 settings with the size chosen by SaveUtil.video and the orientation
        // from SaveUtil.orientation. selectedWithHeight lists the long side first, so landscape
        // keeps it and portrait swaps: a 1280×720 setting records 1280×720 in landscape and
        // 720×1280 in portrait.
        val codec = selectedVideoCodec
                ?: return null
        Log.d("test", "设置 codec:$codec")
        val iframe = selectedIFrameInterval
        Log.d("test", "设置 iframe:$iframe")
        val bitrate = selectedVideoBitrate
        Log.d("test", "设置 bitrate:$bitrate")
        val framerate = selectedFramerate
        Log.d("test", "设置 framerate:$framerate")
        //是否是横屏
        val isLandscape = isLandscape
        Log.d("test", "设置 isLandscape:$isLandscape")
        val dim = selectedWithHeight
        // Index 0 is the long side, index 1 the short side.
        val width = dim[if (isLandscape) 0 else 1]
        val height = dim[if (isLandscape) 1 else 0]
        Log.d("test", "设置 width:$width")
        Log.d("test", "设置 height:$height")
        val profileLevel = selectedProfileLevel
        return VideoEncodeConfig(width, height, bitrate,
                framerate, iframe, codec, "video/avc", profileLevel)
    }

    /**
     * 800 kbps at every resolution.
     */
    private val selectedVideoBitrate: Int
        private get() = 800000

    /**
     * Frame rate comes straight from settings.
     */
    private val selectedFramerate: Int
        private get() = SaveUtil.frames

    private val selectedIFrameInterval //关键帧间隔
            : Int
        private get() = 1

    private val selectedProfileLevel //AVC标准级别
            : MediaCodecInfo.CodecProfileLevel?
        private get() {
            return null
        }

    /**
     * Encoders are chosen by component name rather than by MIME lookup.
     */
    private val selectedVideoCodec: String
        private get() = "OMX.google.h264.encoder"

    private val selectedAudioCodec: String?
        private get() = "OMX.google.aac.encoder"

    private val isLandscape: Boolean
        private get() {
            // Orientation value 1 means landscape; any other value is treated as portrait.
            return SaveUtil.orientation == 1
        }

    private val selectedWithHeight: IntArray
        private get() {
            // SaveUtil.video 1 gives 480×360 and 3 gives 1920×1080; 0, 2 and any other value give
            // 1280×720.
            when(SaveUtil.video){
                0->{
                    return intArrayOf(1280,720)
                }
                1->{
                    return intArrayOf(480,360)
                }
                2->{
                    return intArrayOf(1280,720)
                }
                3->{
                    return intArrayOf(1920,1080)
                }
            }
            return intArrayOf(1280,720)
        }

    /**
     * 停止录制
     */
    private fun stopRecorder() {
        // Clears the notification, quits and drops the recorder, then unregisters both receivers.
        // unregisterReceiver throws for a receiver that is not registered, which is the case when
        // this runs without a started recording (onDestroy, cancelRecorder, a second stop), so
        // that exception is swallowed.
        mNotifications!!.clear()
        if (mRecorder != null) {
            mRecorder!!.quit()
        }
        mRecorder = null
        try {
            BaseApplication.mContext.unregisterReceiver(mStopActionReceiver)
            BaseApplication.mContext.unregisterReceiver(mLockScreenReceiver)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Redraws recording state from mRecorder alone in two places: the home screen's status icon,
     * chronometer and label, and the bubble's start/stop buttons and timer. A recording restarts
     * both chronometers from now; idle stops them.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun updateViewStatus() {
        ivRecordStatus.isSelected = mRecorder != null
        Log.d(TAG, "updateViewStatus: ++++++++++++"+mRecorder)
        if (mRecorder != null) {
            requireView().findViewById<Chronometer>(R.id.chronometer).isVisible = true
            requireView().findViewById<Chronometer>(R.id.chronometer).base = SystemClock.elapsedRealtime()
            // 获取事件-开机时间（毫秒）
            val time: Long = SystemClock.elapsedRealtime() - requireView().findViewById<Chronometer>(R.id.chronometer).base
            // 转换单位
            val m: Long = time / 1000 / 60
            // time is read right after base is set, so m is 0 and the format becomes "00:%s", a
            // fixed "00:" before the chronometer's own elapsed text.
            requireView().findViewById<Chronometer>(R.id.chronometer).format = "0" + m + ":%s"
            requireView().findViewById<Chronometer>(R.id.chronometer).start()
            requireView().findViewById<TextView>(R.id.ivRecordStatusText).text = "结束录屏"
            initScreen(true)

            // The bubble swaps its start icon and video icon for the end button and a running
            // timer.
            view1_small.findViewById<ImageView>(R.id.startRecord_small).isVisible = false
            view1_small.findViewById<ImageView>(R.id.videoSmall).isVisible = false
            view1_small.findViewById<LinearLayout>(R.id.lv_time).isVisible = true
            view1_small.findViewById<ImageView>(R.id.endRecord_small).isVisible = true
            val sysTime = SystemClock.elapsedRealtime()
            view1_small.findViewById<Chronometer>(R.id.small_chronometer).base = SystemClock.elapsedRealtime()
            view1_small.findViewById<Chronometer>(R.id.small_chronometer).format = "%s"
            view1_small.findViewById<Chronometer>(R.id.small_chronometer).start()
        } else {
            initScreen(false)
            requireView().findViewById<Chronometer>(R.id.chronometer).visibility = View.INVISIBLE
            requireView().findViewById<Chronometer>(R.id.chronometer).stop()
            requireView().findViewById<TextView>(R.id.ivRecordStatusText).text = "开始录屏"

            view1_small.findViewById<ImageView>(R.id.startRecord_small).isVisible = true
            view1_small.findViewById<ImageView>(R.id.endRecord_small).isVisible = false
            view1_small.findViewById<ImageView>(R.id.videoSmall).isVisible = true
            view1_small.findViewById<LinearLayout>(R.id.lv_time).isVisible = false
            view1_small.findViewById<Chronometer>(R.id.small_chronometer).stop()
        }
    }

    /**
     * 获取录屏权限
     *
     * @return 是否拥有权限
     */
    private fun hasPermissions(): Boolean {
        // Requires WRITE_EXTERNAL_STORAGE, plus RECORD_AUDIO when the audio toggle is on.
        val pm = BaseApplication.mContext.packageManager
        val packageName = BaseApplication.mContext.packageName
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so OR-ing the two results stays 0
        // only when both are granted: 0 or -1 = -1.
        val granted = (if (SaveUtil.audio) pm.checkPermission(
            Manifest.permission.RECORD_AUDIO,
            packageName
        ) else PackageManager.PERMISSION_GRANTED) or pm.checkPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            packageName
        )
        return granted == PackageManager.PERMISSION_GRANTED
    }

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private fun requestPermissions() {
        // Asks for storage, audio and camera together; on grant it re-enters executeCapturing,
        // which now passes the permission step and moves on to consent. Denial does nothing.
        AndPermission.with(activity)
            .runtime()
            .permission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA
            ).onGranted {
                executeCapturing()
            }
            .onDenied {

            }.start()
    }

    /**
     * Acts only when a recorder exists: toasts the cancel message and stops it.
     */
    private fun cancelRecorder() {
        if (mRecorder == null) return
        toast(getString(R.string.permission_denied_screen_recorder_cancel))
        stopRecorder()
    }

    /**
     * Starts encoding and only then registers the stop and screen-off receivers on the application
     * context, so they listen only for the length of a recording; stopRecorder unregisters them.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun startRecorder() {
        Log.d(TAG, "startRecorder: ++++++++++++"+mRecorder)
        if (mRecorder == null) return
        mRecorder!!.start()
        BaseApplication.mContext.registerReceiver(mStopActionReceiver, IntentFilter(ACTION_STOP))
        BaseApplication.mContext.registerReceiver(mLockScreenReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
    }

    /**
     * 点击停止录制所要执行方法
     */
    private fun stopRecordingAndOpenFile(context: Context) {
        // Returns early when nothing is recording. The output path is read before stopRecorder,
        // which sets mRecorder to null. The views are redrawn to idle, then the file goes to
        // UploadService.upload.
        if (mRecorder == null) {
            return
        }
        toast("结束录制")
        val file = File(mRecorder!!.savedPath)
        stopRecorder()
        updateViewStatus()
        // The upload runs under an empty StrictMode VM policy, one with no checks enabled; the
        // previous policy is restored in finally even if upload throws.
        val oldPolicy = StrictMode.getVmPolicy()
        try {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
            UploadService.upload(context, file)
        } finally {
            StrictMode.setVmPolicy(oldPolicy)
        }
    }

    private fun viewResult(file: File) {
        val json = JSONObject()

        Logger.d(
            "test",
            "上传视频 json:$json"
        )
        OkHttpUtils.getInstance()
            .uploadFile(
                ApiConfig.requestUploadVideo,
                null,
                file,
                object : OkHttpUtils.HttpCallBack {
                    override fun onSuccess(data: JSONObject) {
                        Logger.d("test", "上传视频 data:$data")
                        val uploadVideoResponse = Gson().fromJson(
                            data.toString(),
                            UploadVideoResponse::class.java
                        )
                        toast(uploadVideoResponse.result)
                    }

                    override fun onError(meg: String) {
                        Logger.d("test", "上传视频 meg:$meg")
                    }
                })
    }


    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // REQUEST_MEDIA_PROJECTION keeps the projection, registers mProjectionCallback and starts
        // recording now, or shows the countdown when SaveUtil.delayTime is not 0. EVENT_SCREENSHOT
        // does the same bookkeeping, then captures once now or after delayTime seconds, e.g. 3
        // gives 3000 ms. A null projection, as when consent is refused, returns from the method.
        if (requestCode == REQUEST_MEDIA_PROJECTION) {
            val mediaProjection = mMediaProjectionManager!!.getMediaProjection(resultCode, data)
            if (mediaProjection == null) {
                Log.e("@@", "media projection is null")
                return
            }
            mMediaProjection = mediaProjection
            // Handler() binds to the calling thread's looper, here the main thread, so projection
            // callbacks arrive on it.
            mMediaProjection!!.registerCallback(mProjectionCallback, Handler())
            if (SaveUtil.delayTime == 0) {
                startCapturing(mMediaProjection)
            } else {
                CountDownAnimUtil.clickAnimal()
                showFunction4(true)
            }
        }
        if (requestCode == EVENT_SCREENSHOT) {
            val mediaProjection = mMediaProjectionManager!!.getMediaProjection(resultCode, data)
            if (mediaProjection == null) {
                Log.e("@@", "media projection is null")
                return
            }
            mMediaProjection = mediaProjection
            mMediaProjection!!.registerCallback(mProjectionCallback, Handler())
            if (SaveUtil.delayTime == 0){
                screenShotsResult(mMediaProjection!!)
            } else {
                // The delayed capture uses the local projection, so a later change to
                // mMediaProjection does not redirect it.
                Handler().postDelayed({ screenShotsResult(mediaProjection) }, SaveUtil.delayTime * 1000L)
            }
        }
    }

    /**
     * Mirrors the screen at full size and density into an RGBA ImageReader, waits 100 ms for a
     * frame and saves it through BitmapUtil. The reader, virtual display and projection are
     * released in finally whether or not a frame arrived. If no frame is ready by then,
     * acquireLatestImage returns null and nothing is saved or toasted.
     */
    private fun screenShotsResult(mediaProjection: MediaProjection) {
        Log.e("ScreenCapture", "captureScreen...")
        val displayMetrics = DisplayMetrics()
        val windowManager =
                BaseApplication.mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val dpi = displayMetrics.densityDpi
        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels
        Log.e(
                "ScreenCapture",
                "displayMetrics width=" + width + ", height=" + height
        )
        // Holds at most two images; acquireLatestImage drops older ones and returns the newest.
        val imageReader = ImageReader.newInstance(
                width,
                height,
                PixelFormat.RGBA_8888,
                2
        )
        val virtualDisplay = mediaProjection.createVirtualDisplay(
                "screen-mirror", width, height,
                dpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.surface, null, null
        )
        // The 100 ms wait gives the mirrored display time to deliver a first frame.
        Handler().postDelayed({
            try {
                image = imageReader.acquireLatestImage()
                if (image != null) {
                    val planes = image!!.planes
                    val buffer = planes[0].buffer
                    val pixelStride = planes[0].pixelStride
                    val rowStride = planes[0].rowStride
                    // Rows may be padded: with width 1080, pixelStride 4 and rowStride 4352,
                    // rowPadding is 4352 − 4320 = 32 bytes, so the bitmap is 1080 + 32 / 4 = 1088
                    // pixels wide and takes the buffer row for row.
                    val rowPadding = rowStride - pixelStride * image!!.width
                    val bitmap = Bitmap.createBitmap(
                            image!!.width + rowPadding / pixelStride,
                            image!!.height, Bitmap.Config.ARGB_8888
                    )
                    bitmap.copyPixelsFromBuffer(buffer)
                    val scaledBitmap = Bitmap.createScaledBitmap(
                            bitmap,
                            bitmap.width,
                            bitmap.height,
                            false
                    )
                    Log.e("ScreenCapture", "屏幕截图成功!")
                    toast("屏幕截图成功!")
                    BitmapUtil.saveBitmap(scaledBitmap)
                    scaledBitmap.recycle()
                }
            } catch (e: Exception) {
                Log.e("ScreenCapture", "截图出现异常：$e")
                toast("屏幕截图失败!")
            } finally {
                image?.close()
                imageReader.close()
                virtualDisplay.release()
                imageReader.setOnImageAvailableListener(null, null)
                // Stopping the projection also fires mProjectionCallback, registered on it in
                // onActivityResult, which stops a running recorder.
                mediaProjection.stop()
                mMediaProjection = null
            }
        }, 100)
    }

    /**
     * Stops the recorder when the projection it was registered on ends, whether the system or this
     * code ends it.
     */
    private val mProjectionCallback: MediaProjection.Callback = object : MediaProjection.Callback() {
        override fun onStop() {
            if (mRecorder != null) {
                stopRecorder()
            }
        }
    }

    /**
     * Tears down what the fragment created: recorder and receivers, the camera, all six overlay
     * windows by tag, the virtual display and the projection.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopRecorder()
        camera?.release()
        listOf("functionView1_recording", "functionView1_small", "functionView2", "functionView2_small",
            "functionView3", "functionView4").forEach { FloatWindow.destroy(it) }
        if (mVirtualDisplay != null) {
            // The surface is detached before the display is released.
            mVirtualDisplay!!.setSurface(null)
            mVirtualDisplay!!.release()
            mVirtualDisplay = null
        }
        if (mMediaProjection != null) {
            // The callback is removed before stop, so onStop is not delivered to it during
            // teardown.
            mMediaProjection!!.unregisterCallback(mProjectionCallback)
            mMediaProjection!!.stop()
            mMediaProjection = null
        }
    }

    /**
     * @param activity 宿主
     * @param cameraId 开启摄像头Id
     * @param camera   摄像头
     */
    fun setCameraDisplayOrientation(
        activity: Activity?,
        cameraId: Int,
        camera: Camera?
    ) {
        // Returns without effect when the activity or camera is null. Otherwise it maps display
        // rotation to degrees and combines it with the camera's mount angle; front cameras get the
        // sum inverted, back cameras get the difference. Adding 360 keeps the back-camera result
        // non-negative.
        if (activity == null || camera == null) {
            return
        }
        val info = Camera.CameraInfo()
        Camera.getCameraInfo(cameraId, info)
        val rotation =
            activity.windowManager.defaultDisplay.rotation
        var degrees = 0
        when (rotation) {
            Surface.ROTATION_0 -> degrees = 0
            Surface.ROTATION_90 -> degrees = 90
            Surface.ROTATION_180 -> degrees = 180
            Surface.ROTATION_270 -> degrees = 270
        }
        var result: Int
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front example: mount 270 at rotation 0 gives (270 + 0) % 360 = 270, then (360 − 270)
            // % 360 = 90. Back example: mount 90 at rotation 90 gives (90 − 90 + 360) % 360 = 0.
            result = (info.orientation + degrees) % 360
            result = (360 - result) % 360
        } else {
            result = (info.orientation - degrees + 360) % 360
        }
        camera.setDisplayOrientation(result)
    }

    /**
     * CountDownTimer that toasts whole seconds left on each tick and starts capture through
     * executeCapturing when it ends; as an inner class it reaches the fragment's toast and capture
     * methods.
     */
    inner class TimeCount(// 倒计时总时间，以及调用onTick()的时间间隔
        millisInFuture: Long, countDownInterval: Long
    ) :
        CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Integer division truncates, so 2950 ms left shows "2".
         */
        override fun onTick(millisUntilFinished: Long) {
            Log.d("test", "倒计时：millisUntilFinished：" + millisUntilFinished / 1000)
            toast((millisUntilFinished / 1000).toString())
        }

        /**
         * Goes through the same state checks as a button tap, so a running recording would be
         * stopped instead.
         */
        override fun onFinish() {
            Log.d("test", "TimeCount onFinish")
            executeCapturing()
        }
    }

    companion object {
        fun newInstance(): Home1Fragment {
            return Home1Fragment()
        }
    }
}
