/*
 * Shows the privacy policy in a WebView. initView gives the toolbar a white background and a back
 * button that finishes the screen, then configures the WebView. start then loads the URL returned
 * by AgreementUtil.getPrivate. BaseActivity calls initView before start, so the settings are in
 * place before the page loads.
 */
package com.jalrirel.starin.ui.activity

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseActivity
import com.jalrirel.starin.utils.AgreementUtil
import com.wudao.supersend.top.click

/**
 * 隐私政策
 */
class PrivateActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_clause
    }

    override fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "隐私政策"
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back_2))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }
        val webSettings: WebSettings = findViewById<WebView>(R.id.webview).settings
        // A wide viewport with overview mode lays the page out at its own width and zooms it out
        // to fit the screen.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.allowFileAccess = true
        // Text that declares no charset is decoded as UTF-8.
        webSettings.defaultTextEncodingName = "utf-8"
    }

    override fun initData() {
    }

    override fun start() {
        findViewById<WebView>(R.id.webview).loadUrl(AgreementUtil.getPrivate(this))
    }
}
