/*
 * Shows a help screen whose toolbar is white with a black title and a visible back icon, while
 * start and initData are empty.
 */
package com.jalrirel.starin.ui.activity

import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseActivity
import com.wudao.supersend.top.click

class HelpShowActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_help_show

    override fun initView() {
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back))
        findViewById<Toolbar>(R.id.toolbar)?.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
        findViewById<TextView>(R.id.toolbar_title)?.text ="使用帮助"
        findViewById<TextView>(R.id.toolbar_title)?.setTextColor(ContextCompat.getColor(this, R.color.black))

        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.visibility= View.VISIBLE
        // Back does not call finish(): it starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP. If
        // HomeActivity is already in the task, every activity above it, this one included, is
        // removed; otherwise a new HomeActivity is launched.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            startActivity(
                    Intent(this@HelpShowActivity,HomeActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }

    }

    override fun initData() {

    }

    override fun start() {

    }
}
