/*
 * Recording settings screen. It reads each value from SaveUtil to set the radio buttons and
 * switches, then saves every change back at once through listeners. The current values are applied
 * before the listeners are attached, so showing them writes nothing back. Each control maps to one
 * SaveUtil field: a resolution index from 0 to 3, a frame rate of 15, 24 or 30, orientation 1 for
 * landscape or 0 otherwise, a delay of 3 or 0 seconds, and two booleans.
 */
package com.jalrirel.starin.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.ImageButton
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseActivity
import com.jalrirel.starin.utils.SaveUtil
import com.wudao.supersend.top.click

/**
 * 录屏设置：分辨率、帧率、方向、倒计时、摇一摇停止、锁屏继续录制
 */
class SettingActivity : BaseActivity() {

    /** 分辨率档位 0-3 对应的选项 */
    private val videoIds = intArrayOf(R.id.rbVideo0, R.id.rbVideo1, R.id.rbVideo2, R.id.rbVideo3)

    /** 帧率选项 */
    private val frameIds = mapOf(15 to R.id.rbFrames15, 24 to R.id.rbFrames24, 30 to R.id.rbFrames30)

    override fun layoutId(): Int = R.layout.activity_setting

    override fun initView() {
        setTop("设置")
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back_2))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }
        // Opens GuidanceActivity.
        findViewById<TextView>(R.id.tvSettingGuide).click {
            startActivity(Intent(this, GuidanceActivity::class.java))
        }

        // 显示当前设置
        findViewById<RadioButton>(videoIds[SaveUtil.video]).isChecked = true
        // A stored frame rate other than 15, 24 or 30 leaves no frame button checked.
        frameIds[SaveUtil.frames]?.let { findViewById<RadioButton>(it).isChecked = true }
        // Any stored orientation other than 1 shows portrait.
        findViewById<RadioButton>(if (SaveUtil.orientation == 1) R.id.rbLandscape else R.id.rbPortrait).isChecked = true
        // The switch only shows on or off; a stored delay of 5, for example, appears on and stays
        // 5 until the switch is toggled.
        findViewById<Switch>(R.id.swSettingDelay).isChecked = SaveUtil.delayTime > 0
        findViewById<Switch>(R.id.swSettingShake).isChecked = SaveUtil.shakeStop
        findViewById<Switch>(R.id.swSettingLock).isChecked = SaveUtil.lockContinue

        // 修改即保存
        findViewById<RadioGroup>(R.id.rgSettingVideo).setOnCheckedChangeListener { _, checkedId ->
            SaveUtil.video = videoIds.indexOf(checkedId)
        }
        // The checked id is mapped back to its frame rate, so rbFrames24 saves 24; an id not in
        // the map saves nothing.
        findViewById<RadioGroup>(R.id.rgSettingFrames).setOnCheckedChangeListener { _, checkedId ->
            frameIds.entries.firstOrNull { it.value == checkedId }?.let { SaveUtil.frames = it.key }
        }
        findViewById<RadioGroup>(R.id.rgSettingOrientation).setOnCheckedChangeListener { _, checkedId ->
            SaveUtil.orientation = if (checkedId == R.id.rbLandscape) 1 else 0
        }
        // Turning the switch on always stores 3 seconds, replacing any other stored delay.
        findViewById<Switch>(R.id.swSettingDelay).setOnCheckedChangeListener { _, isChecked ->
            SaveUtil.delayTime = if (isChecked) 3 else 0
        }
        findViewById<Switch>(R.id.swSettingShake).setOnCheckedChangeListener { _, isChecked ->
            SaveUtil.shakeStop = isChecked
        }
        findViewById<Switch>(R.id.swSettingLock).setOnCheckedChangeListener { _, isChecked ->
            SaveUtil.lockContinue = isChecked
        }
    }

    override fun initData() {
    }

    override fun start() {
    }
}
