/*
 * Shows a fixed guide screen. initView sets the toolbar title, swaps in a back icon, paints the
 * toolbar white and makes the back button visible, and a tap on that button calls finish() to
 * return to the previous screen. start and initData are left empty, so no data is loaded.
 */
package com.jalrirel.starin.ui.activity

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseActivity
import com.wudao.supersend.top.click

class GuidanceActivity : BaseActivity()  {
    override fun start() {

    }

    override fun layoutId(): Int = R.layout.activity_guidance

    override fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "新手指引"
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back_2))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this,R.color.white))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility= View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }

    }

    override fun initData() {
    }

}
