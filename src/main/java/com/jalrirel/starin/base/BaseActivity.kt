/*
 * Base screen for the app's activities. onCreate inflates the layout from layoutId, then calls
 * initData, initView and start in that order, so subclasses read intent extras before building
 * views, and views exist before start runs. It also keeps one loading dialog and one toast, each
 * replaced rather than stacked, plus helpers for the toolbar title and for dimming the window.
 */
package com.jalrirel.starin.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.mumu.dialog.MMLoading
import com.mumu.dialog.MMToast
import com.jalrirel.starin.R
import com.jalrirel.starin.utils.ObjectOperateLock

abstract class BaseActivity : AppCompatActivity() {

    private var mmLoading: MMLoading? = null
    private var mmToast: MMToast? = null
    val TAG: String? = this.javaClass.simpleName
    /**
     * Built on first use through lazy.
     */
    val operateLock: ObjectOperateLock by lazy { ObjectOperateLock() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first so that the findViewById calls in initView and start find
        // its views.
        setContentView(layoutId())
        initData()
        initView()
        start()
    }

    abstract fun layoutId(): Int

    abstract fun initView()

    abstract fun initData()

    abstract fun start()

    open fun setTop(title: String?) {
        // The ?. call leaves a layout that has no toolbar_title view untouched.
        findViewById<TextView>(R.id.toolbar_title)?.text = title
    }

    /**
     * 弹窗显示时调暗窗口背景，1.0f 恢复
     */
    fun bgAlpha(alpha: Float) {
        // The attributes are read, changed and assigned back because the window applies the change
        // only when its attributes are set.
        val lp = window.attributes
        lp.alpha = alpha
        window.attributes = lp
    }

    open fun hideToolbarLoading() {
        findViewById<TextView>(R.id.toolbar_title)?.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.toolbar_loading)?.visibility = View.GONE
        // Stops any animation still running on the hidden loading image; hideLoading then
        // dismisses the dialog as well.
        findViewById<ImageView>(R.id.toolbar_loading)?.clearAnimation()
        hideLoading()
    }

    open fun showLoading(context: Context?) {
        showLoading(context, "加载中...")
    }

    open fun showLoading(context: Context?, msg: String?) {
        // An earlier dialog is dismissed before a new one is built, so mmLoading only ever refers
        // to the latest dialog.
        if (mmLoading != null) {
            mmLoading!!.dismiss()
        }
        // Neither back nor an outside touch closes it; it stays until hideLoading or
        // hideToolbarLoading runs.
        mmLoading = MMLoading.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .setCancelOutside(false).create()
        mmLoading!!.show()
    }

    open fun hideLoading() {
        if (mmLoading != null) {
            if (mmLoading!!.isShowing) {
                mmLoading!!.dismiss()
            }
        }
    }

    open fun showToastSuccess(context: Context?, msg: String?) {
        // Cancelling the previous toast lets a new success or failure message replace it at once.
        mmToast?.cancel()
        mmToast = MMToast.Builder(context)
                .setMessage(msg)
                .setSuccess(true).create()
        mmToast?.show()
    }

    open fun showToastFailure(context: Context?, msg: String?) {
        mmToast?.cancel()
        mmToast = MMToast.Builder(context)
                .setMessage(msg)
                .setSuccess(false).create()
        mmToast?.show()
    }
}
