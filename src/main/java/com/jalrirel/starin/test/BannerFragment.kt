/*
 * Test screen that posts to the in-app event bus: tapping tvStart sends a fixed string on the
 * "test" channel of LiveEventBus, which TestFragment observes to update its text. The other
 * lifecycle hooks are left empty.
 */
package com.jalrirel.starin.test

import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jalrirel.starin.R
import com.jalrirel.starin.base.BaseViewModelFragment
import com.jalrirel.starin.mvvm.view_model.TestViewModel
import com.wudao.supersend.top.click

class BannerFragment : BaseViewModelFragment<TestViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance() = BannerFragment()
    }

    override fun layoutId(): Int {
        return R.layout.layout_test_banner
    }

    override fun providerVMClass(): Class<TestViewModel>? {
        return TestViewModel::class.java
    }

    override fun initView() {
        view?.findViewById<TextView>(R.id.tvStart).click {
            // The channel name must match the one TestFragment subscribes to, or nothing receives
            // the post.
            LiveEventBus.get<String>("test").post("内容")
        }
    }

    override fun start() {
    }

    override fun initData() {
    }

}
