/*
 * Displays the membership agreement ("会员协议") in a WebView under a white toolbar whose back arrow
 * finishes the activity. initView sets up the toolbar and tunes the WebView's settings for page
 * fitting, pinch zoom, storage and media, and start then loads the agreement address that
 * AgreementUtil returns for this context. WebSettings apply only to loads made after they are set,
 * so the configuration in initView must come before the load in start.
 */
package com.jalrirel.starin.ui.activity

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toolbar
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.core.content.ContextCompat

import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseActivity
import com.jalrirel.starin.utils.AgreementUtil
import com.wudao.supersend.top.click

class VipAgreementActivity : BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_clause
    override fun initView() {
        findViewById<TextView>(R.id.toolbar_title).text = "会员协议"
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.black_back))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE
        // The back arrow closes only this screen, returning to whatever activity lies beneath it
        // on the stack.
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }
        val webSettings = findViewById<WebView>(R.id.webview).getSettings()
        webSettings.domStorageEnabled = true
        // A wide viewport together with overview mode scales pages laid out for a desktop width
        // down to fit the screen width.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.displayZoomControls = false
        // A cached copy is shown even when it has expired, and the network is used only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        webSettings.allowFileAccess = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //11.支持自动加载图片
        webSettings.loadsImagesAutomatically = true
        //12.设置编码格式
        webSettings.defaultTextEncodingName = "utf-8"

        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //启用支持javascript
        webSettings.javaScriptEnabled = true
        // 设置可以支持缩放
        webSettings.setSupportZoom(true)
        // 设置出现缩放工具
        webSettings.builtInZoomControls = true
        //扩大比例的缩放
        webSettings.useWideViewPort = true
        // 自适应屏幕
        webSettings.loadWithOverviewMode = true
        //设置是否开启离线应用缓存
        webSettings.setAppCacheEnabled(true)
        //设置dom存储开关
        webSettings.domStorageEnabled = true
        //设置是否自动加载图片
        webSettings.loadsImagesAutomatically = true
        //实现网页视频播放
        webSettings.mediaPlaybackRequiresUserGesture = false
    }

    override fun initData() {

    }

    override fun start() {
        findViewById<WebView>(R.id.webview).loadUrl(AgreementUtil.getVipAgreement(this))
    }
}
