/*
 * Shows the clause page in a WebView. initView gives the toolbar a white background and a visible
 * back button that closes the activity, then configures the WebView's settings. start loads the
 * URL returned by AgreementUtil.getClause.
 */
package com.jalrirel.starin.ui.activity

import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.Toolbar
import androidx.core.content.ContextCompat
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseActivity
import com.jalrirel.starin.utils.AgreementUtil
import com.wudao.supersend.top.click

class ClauseActivity : BaseActivity() {

    override fun layoutId(): Int {
        return R.layout.activity_clause
    }

    override fun initView() {
        // This lookup uses a safe call, but the following lines call the same button without one,
        // so the layout must contain toolbar_left_image_back.
        findViewById<ImageButton>(R.id.toolbar_left_image_back)?.setImageDrawable(ContextCompat.getDrawable(this,R.drawable.black_back_2))
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this,R.color.white))
        findViewById<ImageButton>(R.id.toolbar_left_image_back).visibility = View.VISIBLE
        findViewById<ImageButton>(R.id.toolbar_left_image_back).click {
            finish()
        }
        val webView = findViewById<WebView>(R.id.webview)
        val webSettings: WebSettings = webView.settings
        webSettings.domStorageEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.displayZoomControls = false
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
        // network only on a cache miss, so an updated clause page may not appear while an old copy
        // is cached.
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        //设置可以访问文件
        webSettings.allowFileAccess = true
        //设置支持多窗口
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //设置是否加载图片
        webSettings.loadsImagesAutomatically = true
        //设置默认文字编码
        webSettings.defaultTextEncodingName = "utf-8"
        //支持js
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // JavaScript is on for scripted pages; the assignments after this one repeat values
        // already set above and change nothing.
        webSettings.javaScriptEnabled = true
        // 设置可以支持缩放
        webSettings.setSupportZoom(true)
        // 设置出现缩放工具
        webSettings.builtInZoomControls = true
        //扩大比例的缩放
        webSettings.useWideViewPort = true
        //自适应屏幕
        webSettings.loadWithOverviewMode = true
        //开启 Application Caches 功能
        webSettings.setAppCacheEnabled(true)
        //开启 DOM storage 功能
        webSettings.domStorageEnabled = true
        //加载图片
        webSettings.loadsImagesAutomatically = true
        //设置为false为可自动播放
        webSettings.mediaPlaybackRequiresUserGesture = false
    }

    override fun initData() {
    }

    override fun start() {
        // The !! throws if the layout has no webview.
        findViewById<WebView>(R.id.webview)!!.loadUrl(AgreementUtil.getClause(this))
    }
}
